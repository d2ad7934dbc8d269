/*
 * Shows the subcategories of the category held in AppConfig.categoryId as a grid, read from a
 * bundled XML asset on a background task, and lets the toolbar search box filter them.
 * onCreateView sets up the grid and starts LoadSubcategoriesTask. Its onPreExecute shows the
 * progress bar, doInBackground parses subcategory_<id>.xml through CategoryXmlHandler, and
 * onPostExecute stores the list and calls updateAdapter, which also sets the activity title from
 * intent extras. A three-item banner pager is built and set to auto-scroll every 2500 ms, but it
 * is hidden and disabled along with its indicator. Search filters the adapter only after the task
 * has created it.
 */
package app.category.ui;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.CategoryAdapter;
import app.model.Subcategory;

import com.torrovex.TamadiShakkhoProtikar.R;
import com.torrovex.util.AdConfig;
import com.torrovex.util.AppConfig;
import com.torrovex.util.BannerItem;
import com.torrovex.util.BannerPagerAdapter;
import com.torrovex.util.CategoryXmlHandler;
import com.torrovex.util.EnchantedViewPager;
import com.torrovex.util.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import me.relex.circleindicator.CircleIndicator;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class CategorySubFragment extends Fragment {
    public RecyclerView recyclerView;
    CategoryAdapter adapter;
    ArrayList<Subcategory> subcategories;
    private ProgressBar progressBar;
    private LinearLayout notFoundLayout;
    /**
     * Screen height as reported by AdConfig; the banner pager is made half this tall.
     */
    int screenHeight;
    AdConfig screenHelper;
    List<BannerItem> banners;
    EnchantedViewPager bannerPager;
    BannerPagerAdapter bannerAdapter;
    CircleIndicator indicator;
    /**
     * Tick counter for the banner auto-scroll; it only grows, and the page shown is this value
     * modulo the banner count.
     */
    int currentPage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.row_recyclerview_home, container, false);

        subcategories = new ArrayList<>();
        notFoundLayout = view.findViewById(R.id.lyt_not_found);
        progressBar = view.findViewById(R.id.progressBar);

        recyclerView = view.findViewById(R.id.vertical_courses_list);
        int numberOfColumns = getResources().getInteger(R.integer.number_of_column);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), numberOfColumns));
        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(requireContext(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);

        // AsyncTask runs onPreExecute right away on the calling thread, so the progress bar, grid
        // and not-found layout must already be found above this call.
        new LoadSubcategoriesTask().execute();

        screenHelper = new AdConfig(requireContext());
        screenHeight = screenHelper.getScreenHeight();

        banners = new ArrayList<>();
        indicator =(CircleIndicator) view.findViewById(R.id.indicator_unselected_background);
        //add drawable image id here
        banners.add(new BannerItem(R.drawable.instagram_banner,getString(R.string.instagram_url)));

        banners.add(new BannerItem(R.drawable.facebook,getString(R.string.facebook_url)));

        banners.add(new BannerItem(R.drawable.youtube,getString(R.string.youtube_url)));

        bannerPager = (EnchantedViewPager) view.findViewById(R.id.viewPager);

        // Uses RelativeLayout parameters, so the pager's parent layout is taken to be a
        // RelativeLayout. Its height is half the screen, for example 1920 gives 960.
        bannerPager.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,this.screenHeight/2));
        bannerPager.useScale();
        bannerPager.useAlpha();

        bannerAdapter = new BannerPagerAdapter(requireContext(),banners);
        bannerPager.setAdapter(bannerAdapter);
        // Page 1 is shown first, but the first auto-scroll tick moves to page 0 because
        // currentPage starts at 0.
        bannerPager.setCurrentItem(1);

        indicator.setViewPager(bannerPager);
        startAutoScroll(bannerPager);

        // The pager and indicator are hidden and disabled after setup, yet the auto-scroll loop
        // started above keeps reposting itself.
        bannerPager.setVisibility(View.GONE);
        bannerPager.setEnabled(false);
        indicator.setVisibility(View.GONE);
        indicator.setEnabled(false);

        setHasOptionsMenu(true);

        Log.e("CategorySubFragment", "CategorySubFragment");

        Button btnRecent = (Button) view.findViewById(R.id.btn_recent);
        btnRecent.setVisibility(View.GONE);

        return view;
    }

    /**
     * Each run waits 2500 ms, shows page currentPage % count, increments the counter and schedules
     * itself again. With three banners the pages go 0, 1, 2, 0 and so on. The loop stops when the
     * adapter is null, the count is 0, or an exception is caught, since the catch does not
     * reschedule.
     */
    private void startAutoScroll(final ViewPager viewPager) {
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bannerAdapter != null) {
                        if (viewPager.getAdapter().getCount() > 0) {
                            int pageToShow = currentPage % bannerAdapter.getCount();
                            currentPage++;
                            viewPager.setCurrentItem(pageToShow);
                            startAutoScroll(viewPager);
                        }
                    }
                } catch (Exception e){
                    Log.e("TAG", "auto scroll pager error.", e);
                }
            }
        }, 2500);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_main, menu);
        final SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        final MenuItem searchItem = menu.findItem(R.id.search);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the search box loses focus, the search item collapses and its text is
                // cleared without submitting. Clearing the text reaches onQueryTextChange with an
                // empty query, which is passed to the filter.
                if (!hasFocus) {
                    searchItem.collapseActionView();
                    searchView.setQuery("", false);
                }
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String query) {
                // The adapter is null until the background task has finished, so typing before
                // then filters nothing.
                if (adapter != null) {
                    adapter.filter(query);
                }
                // Returning false leaves the SearchView to its default handling.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
    }

    /**
     * The inner task holds a reference to the fragment while it runs, which is why the lint
     * warning is suppressed here.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadSubcategoriesTask extends AsyncTask<Void, Void, ArrayList<Subcategory>> {

        @Override
        protected ArrayList<Subcategory> doInBackground(Void... voids) {
            // Runs off the main thread. The result is an empty list when the asset cannot be read
            // or parsed.
            return readSubcategoriesFromXml();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading(true);
        }

        @Override
        protected void onPostExecute(ArrayList<Subcategory> subcategories) {
            super.onPostExecute(subcategories);
            // The screen was left before the file was read: there is nothing to show it in.
            if (getActivity() == null) {
                return;
            }
            // Replaces the empty list created in onCreateView with the parsed result.
            CategorySubFragment.this.subcategories = subcategories;
            showLoading(false);
            updateAdapter();
        }
    }

    /**
     * While loading, the not-found layout is hidden. When loading ends it stays hidden here, and
     * updateAdapter then decides whether to show it.
     */
    private void showLoading(boolean isLoading) {
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            notFoundLayout.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void updateAdapter() {
        adapter = new CategoryAdapter(getActivity(), subcategories);
        adapter.setTargetActivity(null, null);
        recyclerView.setAdapter(adapter);
        // The title joins the "title_parent" and "name" extras with a dash. If either extra is
        // missing, string concatenation writes "null", so both missing gives "null-null".
        String name = getActivity().getIntent().getStringExtra("name");
        String titleParent = getActivity().getIntent().getStringExtra("title_parent");
        getActivity().setTitle(titleParent + "-" + name);
        // Zero subcategories, including the empty list returned after a failed parse, shows the
        // not-found layout.
        notFoundLayout.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the asset name from the category id, for example id 3 opens "subcategory_3.xml". The
     * list is taken from the handler only after the parse finishes, so any exception leaves the
     * empty list created first. That includes a missing file, bad XML, or requireContext throwing
     * once the fragment is detached.
     */
    private ArrayList<Subcategory> readSubcategoriesFromXml() {
        ArrayList<Subcategory> subs = new ArrayList<>();
        try {
            SAXParserFactory saxPF = SAXParserFactory.newInstance();
            SAXParser saxP = saxPF.newSAXParser();
            XMLReader xmlR = saxP.getXMLReader();
            CategoryXmlHandler handler = new CategoryXmlHandler();
            xmlR.setContentHandler(handler);
            Log.e("cat_id", "subcategory_" + AppConfig.categoryId + ".xml");

            InputSource inputSource = new InputSource(requireContext().getAssets().open("subcategory_" + AppConfig.categoryId + ".xml"));
            xmlR.parse(inputSource); // parse xml

            subs = handler.getCategories();
        }
        catch(Exception se)
        {
            Log.w("AndroidParseXMLActivity", se);
        }
        return subs;
    }
}
