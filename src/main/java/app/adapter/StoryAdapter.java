/*
 * Shows story entries as titled rows and, on a click, gathers every story of the clicked entry's
 * category and opens StoryDetailsActivity at that entry's index. openStory reads the category's
 * XML asset through parseStories and StoryXmlHandler, builds parallel id, title and description
 * arrays, optionally decodes the descriptions, and hands the arrays on through static AppConfig
 * fields. StoryClickListener decides whether an interstitial ad comes first, using a click counter
 * in AppConfig, and its StoryAdListener calls openStory once the ad closes or fails. The arrays
 * and list fields are shared state, overwritten by each openStory call.
 */
package app.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.BaseEntry;
import app.model.DetailEntry;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.torrovex.TamadiShakkhoProtikar.R;
import com.torrovex.TamadiShakkhoProtikar.StoryDetailsActivity;
import com.torrovex.util.AdConfig;
import com.torrovex.util.AppConfig;
import com.torrovex.util.StoryXmlHandler;

import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class StoryAdapter extends RecyclerView.Adapter<StoryAdapter.StoryViewHolder> {

    Context context;
    /**
     * items is the caller's list shown by the RecyclerView; allItems is a copy of its elements
     * taken at construction.
     */
    private ArrayList<DetailEntry> items, allItems;
    /**
     * Category names for which openStory does not rebuild the arrays; a trimmed name found as a
     * substring here counts as excluded.
     */
    private String excludedCategories = "";
    InterstitialAd interstitialAd;
    ProgressDialog progressDialog;

    /**
     * Parallel arrays for the category's stories, index i in each describing the same story;
     * openStory publishes them to AppConfig.
     */
    String ids[], titles[], descriptions[];
    ArrayList<String> titleList, idList, descList, emptyList;
    ArrayList<BaseEntry> storyItems;

    public StoryAdapter(Context context, ArrayList<DetailEntry> items) {
        this.items = items;
        this.context = context;
        allItems = new ArrayList<DetailEntry>();
        allItems.addAll(items);
    }

    /**
     * Parses the asset categoryitem_<catId>.xml with StoryXmlHandler and returns its stories. Any
     * exception, such as a missing file or malformed XML, is logged and the empty list created
     * above is returned.
     */
    private ArrayList<BaseEntry> parseStories(String catId) {
        ArrayList<BaseEntry> stories = new ArrayList<>();
        try {

            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser saxParser = factory.newSAXParser();
            XMLReader xr = saxParser.getXMLReader();

            StoryXmlHandler myXMLHandler = new StoryXmlHandler();
            xr.setContentHandler(myXMLHandler);
            xr.parse(new InputSource(context.getAssets().open("categoryitem_" + catId + ".xml")));
            stories = myXMLHandler.getStories();

        } catch (Exception e) {
            // Exception occurred.
            Log.w("AndroidParseXMLActivity", e);
        }
        return stories;
    }

    /**
     * Non-cancelable so it stays up while the ad loads; the ad listener dismisses it.
     */
    final void showLoadingDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getResources().getString(R.string.loading_msg));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    @Override
    public int getItemCount() {
        return (null != items ? items.size() : 0);
    }

    @Override
    public void onBindViewHolder(StoryViewHolder holder, final int position) {

        DetailEntry item = items.get(position);

        holder.title.setText(item.getTitle());

        // The listener carries the adapter position, but openStory takes the story index from the
        // entry's source field.
        holder.rootLayout.setOnClickListener(new StoryClickListener(this, item, position));

    }

    /**
     * The entry's link, date and author fields serve as category name, category id and main
     * category. Its source must hold a decimal integer, otherwise parseInt throws
     * NumberFormatException before any activity starts.
     */
    void openStory(DetailEntry item, int position) {

        AppConfig.categoryName = item.getLink();
        AppConfig.categoryId = item.getDate();
        AppConfig.mainCategory = item.getAuthor();
        Log.e("MainCatID", "" + AppConfig.mainCategory);
        Log.e("FabCat", "" + AppConfig.categoryName);
        Log.e("FabCatID", "" + AppConfig.categoryId);
        // When the name is null or excluded, nothing is rebuilt and the arrays keep whatever an
        // earlier call left in them.
        if (AppConfig.categoryName != null && !excludedCategories.contains(AppConfig.categoryName.trim())) {
            storyItems = parseStories(AppConfig.categoryId);
            idList = new ArrayList<>();
            titleList = new ArrayList<>();
            descList = new ArrayList<>();
            emptyList = new ArrayList<>();
            // These zero-length arrays only give toArray its element type; toArray then returns
            // new arrays sized to the lists.
            ids = new String[idList.size()];
            titles = new String[titleList.size()];
            descriptions = new String[descList.size()];
            String[] empty = new String[emptyList.size()];
            // Each story adds one entry to every list, keeping the arrays parallel; the image URL
            // field is used as the description.
            if (storyItems != null && storyItems.size() > 0) {
                for (int i = 0; i < storyItems.size(); i++) {
                    BaseEntry e = storyItems.get(i);
                    titleList.add(e.getTitle());
                    idList.add(e.getId());
                    descList.add(e.getImageUrl());
                }
            }

            ids = idList.toArray(ids);
            titles = titleList.toArray(titles);
            descriptions = descList.toArray(descriptions);
        }
        // When the encrypt resource is "true", every description is decoded in place, by the
        // method that encrypt_method_old selects.
        if (context.getString(R.string.encrypt).equals("true")) {
        for (int indnew = 0; indnew < descriptions.length; indnew++) {
            if(context.getString(R.string.encrypt_method_old).equals("true")) {
                // Old method: trim, rotate right by a quarter of the length rounded down, then
                // reverse. For "abcdefgh" the shift is 2, rotation gives "ghabcdef" and reversing
                // gives "fedcbahg". Strings shorter than 4 chars get shift 0 and are only
                // reversed; an empty string stays empty because the loops never run.
                String tempDescription = descriptions[indnew].trim();
                char[] c = tempDescription.toCharArray();
                char[] tempChar = new char[c.length];
                char[] tempChar2 = new char[c.length];
                //applying the shifting
                int shift = (int) (c.length * 0.25f);
                for (int i = 0; i < c.length; i++) {
                    tempChar[(i + shift) % c.length] = c[i];
                }
                //reversing the character order
                for (int i = 0; i < c.length; i++) {
                    tempChar2[tempChar.length - 1 - i] = tempChar[i];
                }
                descriptions[indnew] = new String(tempChar2);
            } else {
                try {
                    // New method: each description is Base64 text whose bytes are read as UTF-8;
                    // an entry that fails is logged and left unchanged.
                    byte[] data = Base64.decode(descriptions[indnew], Base64.DEFAULT);
                    descriptions[indnew] = new String(data, "UTF-8");
                } catch (Exception e) {
                    Log.e("Decrypt", e.getMessage());
                }
            }
        }
        }
        // Publishes the arrays through static AppConfig fields, replacing those of any earlier
        // click.
        AppConfig.storyIds = ids;
        AppConfig.storyTitles = titles;
        AppConfig.storyDescs = descriptions;
        // The index comes from the entry's source field, not from the adapter position.
        int storyPosition = Integer.parseInt(item.getSource());

        Intent intent = new Intent(context, StoryDetailsActivity.class);

        // send story id to detail activity to load content according to story id
        intent.putExtra("Id", item.getId());
        intent.putExtra("Title", item.getTitle());
        intent.putExtra("Desc", item.getImageUrl());
        intent.putExtra("Date", item.getDescription());
        // The same index is sent under both the "position" and "POSITION" keys.
        intent.putExtra("position", storyPosition);
        intent.putExtra("title_parent", AppConfig.categoryName);
        intent.putExtra("POSITION", storyPosition);
        Log.e("StoryIndexArrary: ", ""+storyPosition);
        context.startActivity(intent);

    }

    @Override
    public StoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_story, parent, false);

        return new StoryViewHolder(itemView);
    }

    class StoryViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        LinearLayout rootLayout;

        StoryViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.text);

            rootLayout = view.findViewById(R.id.rootLayout);

        }
    }

    class StoryClickListener implements View.OnClickListener {

        final StoryAdapter adapter;
        final  DetailEntry item;
        final int position;

        StoryClickListener(StoryAdapter adapter, DetailEntry item, int position) {
            this.adapter = adapter;
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Ads are considered only when the on/off resource string is exactly "true"; otherwise
            // the story opens at once.
            if (adapter.context.getString(R.string.admob_interstitial_on_off).equals("true")) {
                // The counter is a static AppConfig field, separate from the AdManager used for
                // categories. An ad is tried only when it equals interstitialInterval, and the counter then
                // returns to 0. With interval 3, clicks 3, 6 and 9 try an ad.
                AppConfig.adClickCount = AppConfig.adClickCount + 1;
                if (AppConfig.adClickCount == AppConfig.interstitialInterval) {
                    AppConfig.adClickCount = 0;
                    adapter.showLoadingDialog();

                    adapter.interstitialAd = new InterstitialAd(adapter.context);
                    adapter.interstitialAd.setAdUnitId(adapter.context.getString(R.string.admob_interstitial_id));
                    AdRequest adRequest;
                    // When personalized ads are off, the npa=1 extra asks for non-personalized
                    // ads.
                    if (AdConfig.personalizedAds) {
                        adRequest = new AdRequest.Builder().build();
                    } else {
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");
                        AdRequest.Builder builder = new AdRequest.Builder();
                        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                        adRequest = builder.build();
                    }
                    adapter.interstitialAd.loadAd(adRequest);
                    // The loading dialog stays up until StoryAdListener dismisses it on load or on
                    // failure.
                    adapter.interstitialAd.setAdListener(new StoryAdListener(this));
                } else {
                    adapter.openStory(item, position);
                }

            } else {
                adapter.openStory(item, position);
            }

        }

        /**
         * Every outcome ends in openStory with the clicked entry: after the ad is closed, or at
         * once if it fails to load.
         */
        class StoryAdListener extends AdListener {
            final StoryClickListener clickListener;

            StoryAdListener(StoryClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onAdClosed() {
                clickListener.adapter.openStory(item, position);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // No ad will appear, so the dialog is closed here before the story opens.
                adapter.progressDialog.dismiss();
                clickListener.adapter.openStory(item, position);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The story opens only later, in onAdClosed.
                clickListener.adapter.progressDialog.dismiss();
                // show() is called only when isLoaded() returns true.
                if (clickListener.adapter.interstitialAd.isLoaded()) {
                    clickListener.adapter.interstitialAd.show();
                }
            }
        }

    }
}
