/*
 * Shows one string resource in the text view of the shared activity_text layout, under the
 * toolbar. Subclasses choose the string by overriding textRes, which onCreate calls after the
 * layout is set.
 */
package com.torrovex.TamadiShakkhoProtikar;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * A text screen under the toolbar: the about text here, the privacy text in PrivacyActivity.
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ((TextView) findViewById(R.id.text)).setText(textRes());
    }

    /**
     * Package-private hook that PrivacyActivity overrides. It must return a string resource id,
     * since its result goes straight to setText.
     */
    int textRes() {
        return R.string.about_text;
    }
}
