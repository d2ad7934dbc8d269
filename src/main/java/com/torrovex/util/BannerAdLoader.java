/*
 * Builds a standard-size banner AdView for the given activity and adds it to the container. It
 * then starts loading a request, which asks for non-personalized ads unless
 * AdConfig.personalizedAds is true.
 */
package com.torrovex.util;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.torrovex.TamadiShakkhoProtikar.R;

/**
 * Puts a banner AdView into a container and requests an ad for it.
 */
public class BannerAdLoader {
    public static void load(Activity activity, LinearLayout container) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(activity.getString(R.string.admob_banner_id));
        // The view is added before the request, so the container holds the banner even if loading
        // fails.
        container.addView(adView);
        AdRequest.Builder builder = new AdRequest.Builder();
        if (!AdConfig.personalizedAds) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        // Each call creates a new AdView, so calling twice on one container adds two banners.
        adView.loadAd(builder.build());
    }
}
