/*
 * Sets the status bar colour to colorPrimaryDark on the activity's window. Below Lollipop the call
 * does nothing, because setStatusBarColor needs API 21.
 */
package com.torrovex.util;

import android.app.Activity;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.torrovex.TamadiShakkhoProtikar.R;

/**
 * Gives a screen the app's colours where the theme alone does not reach: the status bar.
 */
public class ThemeUtils {
    public static void apply(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
        }
    }
}
