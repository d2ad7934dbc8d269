/*
 * Reuses MainActivity's toolbar and container layout, but fills the container with a
 * CategorySubFragment instead of the category grid.
 */
package com.torrovex.TamadiShakkhoProtikar;

import androidx.fragment.app.Fragment;

import app.category.ui.CategorySubFragment;

/**
 * The subcategories of AppConfig.categoryId; the fragment reads the extras "name" and "title_parent".
 */
public class CategorySubActivity extends MainActivity {

    @Override
    Fragment createFragment() {
        return new CategorySubFragment();
    }
}
