/*
 * A ViewPager whose page transformer reads two flags, both off at first. useScale and useAlpha
 * turn them on, and nothing turns them off. A change applies from the next transform onwards.
 */
package com.torrovex.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose side pages can shrink (useScale) and fade (useAlpha) as they move away from the
 * centre.
 */
public class EnchantedViewPager extends ViewPager {
    static final float MIN_SCALE = 0.85f;
    static final float MIN_ALPHA = 0.5f;

    private boolean scale;
    private boolean alpha;

    public EnchantedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Position is 0 for the centred page and ±1 for a page one step away, and the
                // clamp holds pages further out at the minimum. At position 0.5, scale is 1 - 0.15
                // × 0.5 = 0.925 and alpha is 1 - 0.5 × 0.5 = 0.75.
                float distance = Math.min(1f, Math.abs(position));
                if (scale) {
                    page.setScaleX(1f - (1f - MIN_SCALE) * distance);
                    page.setScaleY(1f - (1f - MIN_SCALE) * distance);
                }
                if (alpha) {
                    page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
                }
            }
        });
    }

    public void useScale() {
        scale = true;
    }

    public void useAlpha() {
        alpha = true;
    }
}
