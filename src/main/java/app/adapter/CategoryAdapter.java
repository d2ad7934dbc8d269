/*
 * Lists subcategories in a RecyclerView, filters them by title and opens the chosen one in another
 * activity, sometimes after an interstitial ad. onBindViewHolder binds each row's title and
 * attaches a CategoryClickListener. A click either calls openCategory at once or, when ads are on
 * and AdManager allows one, shows a blocking loading dialog and loads an ad whose
 * CategoryAdListener later calls openCategory. The adapter's context, interstitialAd and
 * progressDialog fields are shared with these inner classes. openCategory publishes the picked
 * category through static AppConfig fields before starting the activity.
 */
package app.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Subcategory;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.torrovex.TamadiShakkhoProtikar.CategoryItemActivity;
import com.torrovex.TamadiShakkhoProtikar.CategorySubActivity;
import com.torrovex.TamadiShakkhoProtikar.R;
import com.torrovex.util.AdConfig;
import com.torrovex.util.AdManager;
import com.torrovex.util.AppConfig;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Locale;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    Context context;
    /**
     * items is the caller's list and is what the RecyclerView shows; allItems is a copy taken at
     * construction that filter rebuilds items from.
     */
    private ArrayList<Subcategory> items, allItems;
    InterstitialAd interstitialAd;
    /**
     * Activity started on click; null means CategoryItemActivity is used.
     */
    private Class<?> targetActivity = null;
    /**
     * Created anew by each showLoadingDialog call and dismissed by the ad listener.
     */
    ProgressDialog progressDialog;

    /**
     * Keeps the caller's list by reference, so filter clears and refills that same list, while
     * allItems holds a separate snapshot of the elements present at this moment.
     */
    public CategoryAdapter(Context context, ArrayList<Subcategory> items) {
        this.items = items;
        this.context = context;
        allItems = new ArrayList<Subcategory>();
        allItems.addAll(items);
    }

    /**
     * Non-cancelable so the user cannot dismiss it while the ad loads; only the ad listener closes
     * it.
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
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {

        Subcategory item = items.get(position);

        holder.title.setText(item.getTitleParent());
        // Loads the picture from the app's assets under images/ named by the slug, with the header
        // logo as placeholder; the holder keeps this view hidden.
        RequestCreator image = Picasso.get().load(Uri.parse("file:///android_asset/images/" + item.getSlug()));
        image.placeholder(R.drawable.header_top_logo);
        image.into(holder.image);

        // open story list
        holder.rootLayout.setOnClickListener(new CategoryClickListener(this,item));

    }

    /**
     * Stores the category id (the item's name as a string) and title in AppConfig statics, picks
     * targetActivity or CategoryItemActivity, and passes the same values plus the current activity
     * title as extras. The context must be an Activity, since its title is read through a cast.
     */
    void openCategory(Subcategory item) {
        Intent intent = null;
        String categoryId = String.valueOf(item.getName());
        String categoryTitle = item.getTitleParent();

        AppConfig.categoryId = categoryId;
        AppConfig.categoryName = categoryTitle;
        if (targetActivity != null) {

            // Only for CategorySubActivity does the title also become AppConfig.mainCategory.
            if (CategorySubActivity.class == targetActivity)
                AppConfig.mainCategory = categoryTitle;

            intent = new Intent(context, targetActivity);
        } else {
            intent = new Intent(context, CategoryItemActivity.class);
        }

        intent.putExtra("Id", String.valueOf(item.getName()));
        intent.putExtra("name", item.getTitleParent());
        intent.putExtra("title_parent", ((Activity) context).getTitle());

        context.startActivity(intent);
    }

    /**
     * Sets the activity that openCategory starts; applies to clicks made after this call.
     */
    public void setTargetActivity(Class<?> targetActivity, String cat_id) {
        this.targetActivity = targetActivity;

    }

    /**
     * Rebuilds items from allItems, keeping entries whose parent title contains the query,
     * ignoring case under the default locale. An empty query restores every item; for example "ga"
     * keeps both "Gallery" and "Saga". A null query throws at toLowerCase.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        items.clear();
        if (charText.length() == 0) {
            items.addAll(allItems);
        } else {
            for (Subcategory subcategory : allItems) {
                if (subcategory.getTitleParent().toLowerCase(Locale.getDefault()).contains(charText)) {
                    items.add(subcategory);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_category, parent, false);

        return new CategoryViewHolder(itemView);
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        ImageView image;

        LinearLayout rootLayout;

        CategoryViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);

            title = view.findViewById(R.id.text);

            rootLayout = view.findViewById(R.id.rootLayout);

            // The image view is hidden and shrunk to zero size, so rows show only the title even
            // though onBindViewHolder loads a picture into it.
            image.setVisibility(View.GONE);
            image.setMaxWidth(0);
            image.setMaxHeight(0);
            image.setEnabled(false);
        }
    }

    /**
     * Holds the adapter and the row's item so that both the click and the later ad callbacks open
     * the same category.
     */
    class CategoryClickListener implements View.OnClickListener {

        final CategoryAdapter adapter;
        final  Subcategory item;

        CategoryClickListener(CategoryAdapter adapter, Subcategory item) {
            this.adapter = adapter;
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // The ad path runs only when the resource string is exactly "true"; AdManager counts
            // each such click and decides whether this one gets an ad.
            if (adapter.context.getString(R.string.admob_interstitial_on_off).equals("true")) {
                AdManager.getInstance().countClick();
                if (AdManager.getInstance().shouldShowAd()) {
                    adapter.showLoadingDialog();
                    adapter.interstitialAd = new InterstitialAd(adapter.context);
                    adapter.interstitialAd.setAdUnitId(adapter.context.getString(R.string.admob_interstitial_id));
                    AdRequest adRequest;
                    // When personalized ads are off, the request carries the npa=1 network extra,
                    // which asks for non-personalized ads.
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
                    // The listener is attached after loadAd; from here openCategory runs only from
                    // its callbacks.
                    adapter.interstitialAd.setAdListener(new CategoryAdListener(this));
                } else {
                    Log.e("loading category1:", "Id " + item.getName() + " , name " + item.getTitleParent());
                    adapter.openCategory(item);
                }

            } else {
                Log.e("loading category:", "Id " + item.getName() + " , name " + item.getTitleParent());

                adapter.openCategory(item);
            }

        }

        /**
         * Each outcome ends in openCategory: after the ad is closed, or at once if it fails to
         * load.
         */
        class CategoryAdListener extends AdListener {
            final CategoryClickListener clickListener;

            CategoryAdListener(CategoryClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onAdClosed() {
                Log.e("loading category:3", "Id " + item.getName() + " , name " + item.getTitleParent());
                clickListener.adapter.openCategory(item);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // No ad will appear, so the dialog is closed here before the category opens.
                adapter.progressDialog.dismiss();
                clickListener.adapter.openCategory(item);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The dialog is closed once the ad is ready; the category opens only when the ad
                // is later closed.
                clickListener.adapter.progressDialog.dismiss();
                // show() is called only when isLoaded() returns true.
                if (clickListener.adapter.interstitialAd.isLoaded()) {
                    clickListener.adapter.interstitialAd.show();
                }
            }
        }
    }
}
