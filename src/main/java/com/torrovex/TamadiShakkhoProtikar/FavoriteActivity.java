/*
 * Reuses MainActivity's layout and toolbar, and hosts a CategoryListFragment in its container.
 */
package com.torrovex.TamadiShakkhoProtikar;

import androidx.fragment.app.Fragment;

import app.category.ui.CategoryListFragment;

/**
 * The favourite stories.
 */
public class FavoriteActivity extends MainActivity {

    @Override
    Fragment createFragment() {
        return new CategoryListFragment();
    }
}
