/*
 * Reuses the about screen, but shows the privacy string instead.
 */
package com.torrovex.TamadiShakkhoProtikar;

/**
 * The privacy text.
 */
public class PrivacyActivity extends AboutUsActivity {

    @Override
    int textRes() {
        return R.string.privacy_text;
    }
}
