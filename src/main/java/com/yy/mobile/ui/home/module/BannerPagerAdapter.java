package com.yy.mobile.ui.home.module;

import android.content.Context;

import com.garvato.core.live.livedata.BannerItem;
import com.yy.mobile.ui.widget.GalleryAdapter;

/**
 * The pictures of the top banner's gallery: the ad gallery's pictures, of the banners of one module type.
 */
public class BannerPagerAdapter<T extends BannerItem> extends GalleryAdapter<T> {
    /** The module type of the banners (1001 lives, 1006 activities). */
    private int bannerType;

    public BannerPagerAdapter(Context context) {
        super(context);
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }
}
