/*
 * Holds the personalized-ads flag that BannerAdLoader reads, and wraps the display metrics taken
 * from a context when the object is built.
 */
package com.torrovex.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Ad settings and the screen size that the banners are sized from.
 */
public class AdConfig {
    /** False asks AdMob for non-personalized ads ("npa" = "1"). */
    public static boolean personalizedAds = false;

    private final DisplayMetrics metrics;

    public AdConfig(Context context) {
        this.metrics = context.getResources().getDisplayMetrics();
    }

    /**
     * Both sizes are in pixels, read from the metrics taken in the constructor.
     */
    public int getScreenWidth() {
        return metrics.widthPixels;
    }

    public int getScreenHeight() {
        return metrics.heightPixels;
    }
}
