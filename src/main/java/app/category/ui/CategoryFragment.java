/*
 * Builds the home screen: a category grid parsed from the category.xml asset on a background task,
 * a banner pager that advances on its own through three social links, a search box that filters
 * the grid, and a button that reopens the most recent story. The recent-story path reads one row
 * from StoryDbHelper, parses that story's category asset, optionally decodes the descriptions,
 * publishes the id, title and description arrays through static AppConfig fields, and starts
 * StoryDetailsActivity. StoryListAdapter.openStory later reads AppConfig.storyIds, so those static
 * arrays are state shared between screens. The story list and arrays stay in fields between taps
 * and are reused whenever the category is not reloaded.
 */
package app.category.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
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

import com.torrovex.TamadiShakkhoProtikar.R;
import com.torrovex.TamadiShakkhoProtikar.StoryDetailsActivity;
import com.torrovex.util.AdConfig;
import com.torrovex.util.AppConfig;
import com.torrovex.util.BannerItem;
import com.torrovex.util.BannerPagerAdapter;
import com.torrovex.util.CategoryXmlHandler;
import com.torrovex.util.EnchantedViewPager;
import com.torrovex.util.GridSpacingDecoration;
import com.torrovex.util.StoryXmlHandler;
import app.adapter.CategoryAdapter;
import app.model.BaseEntry;
import app.model.DetailEntry;
import app.model.Subcategory;
import app.story.db.StoryDbHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import me.relex.circleindicator.CircleIndicator;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Shows the category grid, the banner pager and the recent story button.
 */
public class CategoryFragment extends Fragment {
    ArrayList<Subcategory> categories;
    public RecyclerView recyclerView;
    CategoryAdapter categoryAdapter;
    private ProgressBar progressBar;
    private LinearLayout emptyView;
    int screenWidth;
    AdConfig screenHelper;
    List<BannerItem> bannerItems;
    EnchantedViewPager bannerPager;
    BannerPagerAdapter bannerAdapter;
    CircleIndicator bannerIndicator;
    StoryDbHelper storyDb;
    ArrayList<BaseEntry> stories;
    /**
     * Parallel arrays built from the parsed stories; index i in each array refers to the same
     * story.
     */
    String[] storyIds;
    String[] storyTitles;
    String[] storyDescs;
    ArrayList<String> idList;
    ArrayList<String> titleList;
    ArrayList<String> descList;
    ArrayList<String> spareList;
    /**
     * Grows by one on each auto-scroll tick; the page shown is this value modulo the banner count.
     */
    int autoScrollIndex = 0;

    private void startAutoScroll(final ViewPager pager) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (bannerAdapter != null && pager.getAdapter().getCount() > 0) {
                        // With 3 banners the ticks show pages 0, 1, 2, 0 and so on, so the first
                        // tick moves from page 1, set in onCreateView, back to page 0.
                        int index = autoScrollIndex % bannerAdapter.getCount();
                        autoScrollIndex++;
                        pager.setCurrentItem(index);
                        // Posts itself again, so scrolling continues every 2500 ms until the
                        // adapter is null or empty or an exception breaks the chain.
                        startAutoScroll(pager);
                    }
                } catch (Exception e) {
                    Log.e("TAG", "auto scroll pager error.", e);
                }
            }
        };

        pager.postDelayed(runnable, 2500);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.row_recyclerview_home, container, false);
        categories = new ArrayList<Subcategory>();
        emptyView = root.findViewById(R.id.lyt_not_found);
        progressBar = root.findViewById(R.id.progressBar);
        recyclerView = root.findViewById(R.id.vertical_courses_list);

        // The column count comes from an integer resource, so it can differ between screen
        // configurations.
        final int numOfCols = getResources().getInteger(R.integer.number_of_column);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), numOfCols));

        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(requireContext(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);

        // Parsing runs off the main thread; categories stays an empty list until onPostExecute
        // replaces it.
        new LoadCategoriesTask().execute();

        // Banner start
        screenHelper = new AdConfig(requireContext());
        screenWidth = screenHelper.getScreenWidth();

        // loading banner function
        bannerItems = new ArrayList<BannerItem>();
        bannerIndicator = (CircleIndicator) root.findViewById(R.id.indicator_unselected_background);

        // Add images to banner, each with its link
        bannerItems.add(new BannerItem(R.drawable.instagram_banner, getString(R.string.instagram_url)));
        bannerItems.add(new BannerItem(R.drawable.facebook, getString(R.string.facebook_url)));
        bannerItems.add(new BannerItem(R.drawable.youtube, getString(R.string.youtube_url)));

        // Show images in pager view
        bannerPager = (EnchantedViewPager) root.findViewById(R.id.viewPager);
        // The banner height is half the screen width, for example 540 px on a screen 1080 px wide.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, screenWidth / 2);
        bannerPager.setLayoutParams(layoutParams);
        bannerPager.useScale();
        bannerPager.useAlpha();
        bannerAdapter = new BannerPagerAdapter(requireContext(), bannerItems);
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setCurrentItem(1);
        bannerIndicator.setViewPager(bannerPager);
        startAutoScroll(bannerPager);
        // Needed so that onCreateOptionsMenu is called and the search item appears.
        setHasOptionsMenu(true);
        storyDb = new StoryDbHelper(getActivity().getApplicationContext());
        Log.e("CategoryFragment", "CategoryFragment");

        final Button btnRecent = (Button) root.findViewById(R.id.btn_recent);
        btnRecent.setEnabled(true);
        btnRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getRecent returns null when the recent table is empty or its query fails, and
                // then the tap does nothing.
                DetailEntry detailEntry = storyDb.getRecent();
                if (detailEntry != null) {
                    Log.e("Recent_Story", detailEntry.getId());
                    CategoryFragment.this.openStoryRecord(detailEntry);
                }
            }
        });
        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_main, menu);
        final SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        final MenuItem searchItem = menu.findItem(R.id.search);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // On losing focus the search item collapses and the query is cleared without being
                // submitted.
                if (!b) {
                    searchItem.collapseActionView();
                    searchView.setQuery("", false);
                }
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter exists only after the background task finishes, so typing before
                // then filters nothing.
                if (categoryAdapter != null) {
                    categoryAdapter.filter(newText);
                }
                // Returning false keeps the default SearchView handling.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
    }

    /**
     * Hiding the progress bar leaves the empty view alone; populateList sets its visibility from
     * the item count.
     */
    private void showLoading(boolean status) {
        if (status) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void populateList() {
        categoryAdapter = new CategoryAdapter(getActivity(), categories);

        categoryAdapter.setTargetActivity(null, null);

        recyclerView.setAdapter(categoryAdapter);

        // The not-found layout shows only when the list is empty, and that includes a failed
        // parse.
        emptyView.setVisibility(categoryAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The lint warning is suppressed because this inner task keeps a reference to the fragment
     * while it runs.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadCategoriesTask extends AsyncTask<Void, Void, ArrayList<Subcategory>> {

        @Override
        protected ArrayList<Subcategory> doInBackground(Void... params) {
            return loadCategories();
        }

        @Override
        protected void onPostExecute(ArrayList<Subcategory> result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so it may update views here.
            categories = result;
            showLoading(false);
            populateList();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading(true);
        }
    }

    private ArrayList<Subcategory> loadCategories() {
        ArrayList<Subcategory> subcategories = new ArrayList<Subcategory>();
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            CategoryXmlHandler xmlHandler = new CategoryXmlHandler();
            xr.setContentHandler(xmlHandler);
            InputStream inputStream = requireContext().getAssets().open("category.xml");
            xr.parse(new InputSource(inputStream));
            // Assigned only after a full parse, so any exception leaves the empty list and the
            // grid shows no categories.
            subcategories = xmlHandler.getCategories();
        } catch (Exception e) {
            Log.w("AndroidParseXMLActivity", e);
        }
        return subcategories;
    }

    private String loadedCategoryIds = "";

    private ArrayList<BaseEntry> loadStories(String catId) {
        ArrayList<BaseEntry> stories = new ArrayList<BaseEntry>();
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            StoryXmlHandler xmlHandler = new StoryXmlHandler();
            xr.setContentHandler(xmlHandler);
            // The asset name is built from the category id, so "5" opens categoryitem_5.xml; a
            // missing asset is logged and an empty list is returned.
            InputStream inputStream = getActivity().getAssets().open("categoryitem_" + catId + ".xml");
            xr.parse(new InputSource(inputStream));
            stories = xmlHandler.getStories();
        } catch (Exception e) {
            Log.w("AndroidParseXMLActivity", e);
        }
        return stories;
    }

    void openStoryRecord(DetailEntry detailEntry) {
        // These fields hold the recent-table columns as StoryDbHelper maps them: link is scatname,
        // date is scatid, author is maincatid and source is position.
        AppConfig.categoryName = detailEntry.getLink();
        AppConfig.categoryId = detailEntry.getDate();
        AppConfig.mainCategory = detailEntry.getAuthor();
        Log.e("MainCatID", "" + AppConfig.mainCategory);

        Log.e("FabCat", "" + AppConfig.categoryName);
        Log.e("FabCatID", "" + AppConfig.categoryId);
        // The category's stories are reloaded unless categoryName is null or its trimmed value
        // occurs in loadedCategoryIds. When skipped, the arrays from the previous call are reused.
        if (AppConfig.categoryName == null || loadedCategoryIds.contains(AppConfig.categoryName.trim())) {
            // noop
        } else {
            stories = loadStories(AppConfig.categoryId);
            idList = new ArrayList<>();
            titleList = new ArrayList<>();
            descList = new ArrayList<>();
            spareList = new ArrayList<>();

            // The lists are still empty, so these arrays have length 0, and toArray below returns
            // new arrays sized to the filled lists.
            storyIds = new String[idList.size()];
            storyTitles = new String[titleList.size()];
            storyDescs = new String[descList.size()];
            String[] storySpareDescs = new String[spareList.size()];

            BaseEntry storyItem;

            if (stories != null && stories.size() > 0) {
                for (int i = 0; i < stories.size(); i++) {
                    storyItem = stories.get(i);
                    // add story title
                    titleList.add(storyItem.getTitle());
                    // add story id
                    idList.add(storyItem.getId());
                    // add story description
                    descList.add(storyItem.getImageUrl());
                }
            }
            // convert the lists to string arrays
            storyIds = idList.toArray(storyIds);
            storyTitles = titleList.toArray(storyTitles);
            storyDescs = descList.toArray(storyDescs);
        }

        // decode the descriptions when the stories are stored encrypted
        if (getString(R.string.encrypt).equals("true")) {
            // offline story decrypt
            char[] tempArray;
            // Each description is replaced in place, so the arrays published below hold the
            // decoded text; the method flag is read again for every entry.
            for (int i = 0; i < storyDescs.length; i++) {
                // old decrypt method
                if (getString(R.string.encrypt_method_old).equals("true")) {
                    // Old method: the character at j moves to (j + shift) mod length, and then the
                    // array is reversed. For 8 characters the shift is (int)(8 * 0.25) = 2, so the
                    // character at 0 goes to slot 2 and ends at index 7 - 2 = 5.
                    tempArray = storyDescs[i].trim().toCharArray();
                    char[] shiftedArray = new char[tempArray.length];
                    char[] tempArrayReverse = new char[tempArray.length];
                    // Below 4 characters the shift is 0 and only the reversal applies; an empty
                    // string stays empty because both loops are skipped.
                    int shiftAmount = (int) (tempArray.length * .25f);
                    for (int j = 0; j < tempArray.length; j++) {
                        shiftedArray[(j + shiftAmount) % tempArray.length] = tempArray[j];
                    }
                    for (int j = 0; j < tempArray.length; j++) {
                        tempArrayReverse[shiftedArray.length - 1 - j] = shiftedArray[j];
                    }
                    storyDescs[i] = new String(tempArrayReverse);
                } else {
                    try {
                        // The bytes are read as UTF-8. On failure the entry keeps its undecoded
                        // text.
                        storyDescs[i] = new String(Base64.decode(storyDescs[i], Base64.DEFAULT), "UTF-8");
                    } catch (Exception e) {
                        final String errorMsg = e.getMessage();
                        Log.e("Decrypt", errorMsg);
                    }
                }
            }
        }
        // share the string arrays through app config
        AppConfig.storyIds = storyIds;
        // StoryListAdapter.openStory reads AppConfig.storyIds to find a story's index; the titles
        // and descriptions are published the same way.
        AppConfig.storyTitles = storyTitles;
        AppConfig.storyDescs = storyDescs;

        // The stored position must parse as an int; otherwise Integer.parseInt throws
        // NumberFormatException and no activity starts.
        int selectedPosition = Integer.parseInt(detailEntry.getSource());
        Intent detailsIntent = new Intent(getActivity(), StoryDetailsActivity.class);
        detailsIntent.putExtra("Id", detailEntry.getId());
        detailsIntent.putExtra("Title", detailEntry.getTitle());
        detailsIntent.putExtra("Desc", detailEntry.getImageUrl());
        detailsIntent.putExtra("Date", detailEntry.getDescription());
        detailsIntent.putExtra("position", selectedPosition);
        // The parent title is "<mainCategory>-<categoryName>", for example "3-News".
        detailsIntent.putExtra("title_parent", AppConfig.mainCategory + "-" + AppConfig.categoryName);
        // Both "position" and "POSITION" carry the stored position here, whereas StoryListAdapter
        // sends an index looked up in the id array.
        detailsIntent.putExtra("POSITION", selectedPosition);
        Log.e("StoryIndexArrary: ", selectedPosition + "");
        // getActivity() returns null once the fragment is detached, so this path needs an attached
        // fragment.
        getActivity().startActivity(detailsIntent);
    }
}
