/*
 * Reads a dimension resource as whole pixels once, then gives every item that offset on all four
 * sides. Neighbouring items therefore end up twice the offset apart.
 */
package com.torrovex.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The same offset, a dimension resource, on every side of every item.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int offset;

    public GridSpacingDecoration(Context context, int dimenRes) {
        // getDimensionPixelSize rounds to a whole pixel and makes any non-zero size at least one
        // pixel.
        this.offset = context.getResources().getDimensionPixelSize(dimenRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(offset, offset, offset, offset);
    }
}
