/*
 * Feeds a ViewPager one ImageView per BannerItem. Each view is created when the pager asks for its
 * page and removed when the pager drops it. The ImageView itself serves as the page's key object,
 * which isViewFromObject matches by identity.
 */
package com.torrovex.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * A page per banner; tapping a banner opens its link.
 */
public class BannerPagerAdapter extends PagerAdapter {
    private final Context context;
    /**
     * Used as given, so the page count and positions follow this list; changing it needs
     * notifyDataSetChanged before the pager sees it.
     */
    private final List<BannerItem> items;

    public BannerPagerAdapter(Context context, List<BannerItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final BannerItem item = items.get(position);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(item.getDrawableRes());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the link with an ACTION_VIEW intent. The context must be able to start
                // activities, and a link that no installed app handles makes startActivity throw.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl())));
            }
        });
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the ImageView returned by instantiateItem for this position, so it can be
        // removed directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
