/*
 * An immutable pair of a drawable resource id and a link string. BannerPagerAdapter uses it to
 * draw a page and to open the link on a tap.
 */
package com.torrovex.util;

/**
 * A banner of the home screen: its picture and the link that a tap opens.
 */
public class BannerItem {
    private final int drawableRes;
    private final String url;

    public BannerItem(int drawableRes, String url) {
        this.drawableRes = drawableRes;
        this.url = url;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public String getUrl() {
        return url;
    }
}
