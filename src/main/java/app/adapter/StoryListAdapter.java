/*
 * Binds a list of story entries to title rows in a RecyclerView, filters that list by title text,
 * and starts StoryDetailsActivity when a row is tapped. Each bind attaches a StoryClickListener
 * that counts taps. When the interstitial string resource is "true" and the count reaches
 * AppConfig.interstitialInterval, the listener shows a progress dialog, loads an AdMob
 * interstitial and leaves opening the story to InterstitialAdListener callbacks. openStory finds
 * the story's index in the static AppConfig.storyIds array, which another screen fills before any
 * story opens. The click counter, progress dialog and interstitial are adapter fields shared by
 * every row.
 */
package app.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.torrovex.TamadiShakkhoProtikar.R;
import com.torrovex.TamadiShakkhoProtikar.StoryDetailsActivity;
import com.torrovex.util.AdConfig;
import com.torrovex.util.AppConfig;
import app.model.BaseEntry;

import java.util.ArrayList;
import java.util.Locale;

public class StoryListAdapter extends RecyclerView.Adapter<StoryListAdapter.StoryViewHolder> {
    /**
     * The visible list; it is the same list object the caller passed in, so filter() clears and
     * refills the caller's list in place.
     */
    private ArrayList<BaseEntry> stories;
    /**
     * Copy of every entry taken in the constructor; filter() always rebuilds from it, so entries
     * dropped by an earlier query come back.
     */
    private ArrayList<BaseEntry> allStories;
    Context context;
    ProgressDialog progressDialog;
    InterstitialAd interstitialAd;
    /**
     * Taps counted since the last ad attempt, shared by all rows; it only grows while
     * interstitials are switched on.
     */
    int clickCount = 0;

    public StoryListAdapter(Context context, ArrayList<BaseEntry> story_list) {
        this.stories = story_list;
        this.context = context;
        allStories = new ArrayList<BaseEntry>();
        allStories.addAll(stories);
    }

    /**
     * Not cancelable, so the back key cannot close it; InterstitialAdListener dismisses it when
     * the ad loads or fails to load.
     */
    final void showProgressDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getResources().getString(R.string.loading_msg));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public int getItemCount() {
        return stories != null ? stories.size() : 0;
    }

    @Override
    public void onBindViewHolder(StoryListAdapter.StoryViewHolder viewHolder, int i) {
        final BaseEntry story = stories.get(i);
        viewHolder.titleView.setText(story.getTitle());
        // A new listener on each bind captures this row's entry and position, so a recycled view
        // never opens the entry it showed before.
        viewHolder.rootLayout.setOnClickListener(new StoryClickListener(this, story, i));
    }

    private static class StoryClickListener implements View.OnClickListener {
        final StoryListAdapter adapter;
        final BaseEntry story;
        final int position;

        StoryClickListener(StoryListAdapter adapter, BaseEntry story, int position) {
            this.adapter = adapter;
            this.story = story;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Any value other than "true" skips counting and opens the story at once.
            if (adapter.context.getString(R.string.admob_interstitial_on_off).equals("true")) {
                adapter.clickCount++;
                // With an interval of 3, taps 1 and 2 open the story directly, and tap 3 resets
                // the count to 0 and takes the ad path instead.
                if (adapter.clickCount == AppConfig.interstitialInterval) {
                    adapter.clickCount = 0;
                    // Show AdMob Interstitial
                    adapter.showProgressDialog();
                    adapter.interstitialAd = new InterstitialAd(adapter.context);
                    adapter.interstitialAd.setAdUnitId(adapter.context.getString(R.string.admob_interstitial_id));
                    // personalized or non-personalized ad
                    AdRequest adRequest;
                    if (AdConfig.personalizedAds) {
                        adRequest = new AdRequest.Builder().build();
                    } else {
                        // Non-personalized requests pass the AdMob "npa" extra set to "1" in the
                        // network extras bundle for AdMobAdapter.
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");
                        adRequest = new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();
                    }
                    // Load ads
                    adapter.interstitialAd.loadAd(adRequest);
                    adapter.interstitialAd.setAdListener(new InterstitialAdListener(this));
                    // Returns without opening the story; the listener opens it after the ad closes
                    // or fails to load.
                    return;
                }
            }
            adapter.openStory(story, position);
        }

        /**
         * Holds the click listener so that, when the ad finishes, it can reach the adapter, the
         * entry and the row position.
         */
        private static class InterstitialAdListener extends AdListener {
            final StoryClickListener clickListener;

            InterstitialAdListener(StoryClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onAdClosed() {
                clickListener.adapter.openStory(clickListener.story, clickListener.position);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                clickListener.adapter.progressDialog.dismiss();
                clickListener.adapter.openStory(clickListener.story, clickListener.position);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The dialog goes away before the ad appears; the story itself opens later, from
                // onAdClosed.
                clickListener.adapter.progressDialog.dismiss();
                if (clickListener.adapter.interstitialAd.isLoaded()) {
                    clickListener.adapter.interstitialAd.show();
                }
            }
        }
    }

    void openStory(BaseEntry story, int position) {
        // Without the shared id array nothing opens, on both the direct path and the post-ad path.
        if (AppConfig.storyIds == null) {
            return;
        }
        // Stays 0 when no id matches, so an unknown story is sent with POSITION 0; ids are trimmed
        // first, so " 12 " matches "12".
        int index = 0;
        for (int i = 0; i < AppConfig.storyIds.length; i++) {
            if (AppConfig.storyIds[i].trim().equals(story.getId())) {
                index = i;
                break;
            }
        }
        Intent detailsIntent = new Intent(context, StoryDetailsActivity.class);
        detailsIntent.putExtra("Id", story.getId());
        detailsIntent.putExtra("Title", story.getTitle());
        // "Desc" carries the entry's image URL field and "Date" its description field; "position"
        // is the adapter row, while "POSITION" is the index found above.
        detailsIntent.putExtra("Desc", story.getImageUrl());
        detailsIntent.putExtra("Date", story.getDescription());
        detailsIntent.putExtra("position", position);
        // The cast requires the adapter's context to be an Activity; any other Context throws
        // ClassCastException here.
        detailsIntent.putExtra("title_parent", ((Activity) context).getTitle());
        detailsIntent.putExtra("POSITION", index);
        Log.e("StoryIndexArrary: ", story.getId());
        context.startActivity(detailsIntent);
    }

    @Override
    public StoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_story, parent, false);
        return new StoryViewHolder(view);
    }

    class StoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        ImageView imageView;
        LinearLayout rootLayout;

        StoryViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
            titleView = view.findViewById(R.id.text);
            rootLayout = view.findViewById(R.id.rootLayout);

            // The holder is an inner class so it can read the adapter's context; a resource value
            // containing "false" hides the icon.
            if (context.getString(R.string.story_list_show_icon).contains("false")) {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    public void filter(String charText) {
        // The query and each title are lowercased with the default locale, so the match is a
        // case-insensitive substring test; an empty query restores the full list.
        charText = charText.toLowerCase(Locale.getDefault());
        stories.clear();
        if (charText.length() == 0) {
            stories.addAll(allStories);
        } else {
            for (BaseEntry story : allStories) {
                if (story.getTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                    stories.add(story);
                }
            }
        }
        // Redraws every row, since the matches can change anywhere in the list.
        notifyDataSetChanged();
    }
}
