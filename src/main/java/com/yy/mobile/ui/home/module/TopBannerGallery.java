/*
 * AdGallery subclass that owns one BannerPagerAdapter, created in every constructor, and installs
 * it again through setAdapter whenever its data changes. setBanners sets the banner type and the
 * data, and replaceBanners passes the list to addData. Both stop auto-scroll before touching the
 * adapter. getData and getBannerItem read back through the adapter.
 */
package com.yy.mobile.ui.home.module;

import android.content.Context;
import android.util.AttributeSet;

import com.yy.mobile.ui.widget.banner.AdGallery;
import com.garvato.core.live.livedata.BannerItem;

import java.util.List;

/**
 * 继承AdGallery，拓展直播相关增加
 */
public class TopBannerGallery extends AdGallery {
    private BannerPagerAdapter adapter;

    public TopBannerGallery(Context context) {
        super(context);
        adapter = new BannerPagerAdapter<>(context);
    }

    public TopBannerGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new BannerPagerAdapter<>(context);
    }

    public TopBannerGallery(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        adapter = new BannerPagerAdapter<>(context);
    }

    /**
     * 设置图片
     */
    public void setBanners(List<BannerItem> banners, int type) {
        stopAutoScroll();
        adapter.setBannerType(type);
        adapter.setData(banners);
        setAdapter(adapter);
    }
    /**
     * 增加图片
     *
     */
    public void replaceBanners(List<BannerItem> banners) {
        stopAutoScroll();
        adapter.addData(banners);
        setAdapter(adapter);
        stopAutoScroll();
    }

    public List getData() {
        return adapter.getData();
    }

    /**
     * Returns null for an empty list and otherwise wraps the position; with 4 banners, position 9
     * gives index 1.
     */
    public BannerItem getBannerItem(int position) {
        List<BannerItem> bannerList = getData();
        if (bannerList.size() <= 0) {
            return null;
        } else {
            return bannerList.get(position % bannerList.size());
        }
    }
}
