package com.yy.mobile.ui.widget.banner;

import android.content.Context;
import android.util.AttributeSet;

import com.yy.mobile.ui.widget.autoscrollviewpager.AutoScrollViewPager;

/**
 * The banner gallery of the ad and live banners: a pager of pictures that turns itself.
 */
public class AdGallery extends AutoScrollViewPager {

    public AdGallery(Context context) {
        super(context);
    }

    public AdGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }
}
