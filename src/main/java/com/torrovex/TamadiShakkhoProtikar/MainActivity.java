/*
 * Sets up the toolbar layout and adds the fragment returned by createFragment into the container.
 * Subclasses change what the screen shows only by overriding that factory.
 */
package com.torrovex.TamadiShakkhoProtikar;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.category.ui.CategoryFragment;

/**
 * The launcher: the category grid under the toolbar. The other screens that host a fragment extend
 * it and give their own fragment.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // This runs only on a fresh start. After a recreation the fragment manager restores the
        // fragment it already holds, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, createFragment()).commit();
        }
    }

    /**
     * Called from onCreate on a fresh start only, so a subclass's fragment is created once per new
     * screen.
     */
    Fragment createFragment() {
        return new CategoryFragment();
    }
}
