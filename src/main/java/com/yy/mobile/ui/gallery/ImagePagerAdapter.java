package com.yy.mobile.ui.gallery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of {@link ImagePagerFragment}: one {@link GalleryImageDetailFragment} per image address.
 * Pages can be added at the end or inserted in front while paging.
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {
    private final List<String> urls = new ArrayList<>();
    private final GalleryImageDetailFragment.ImageClickListener listener;

    public ImagePagerAdapter(FragmentManager fm, List<String> urls, GalleryImageDetailFragment.ImageClickListener listener) {
        super(fm);
        if (urls != null) {
            this.urls.addAll(urls);
        }
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        return GalleryImageDetailFragment.newInstance(urls.get(position), listener);
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    /** Pages are looked up again after an insert, so shifted pages show their new image. */
    @Override
    public int getItemPosition(Object object) {
        if (object instanceof GalleryImageDetailFragment) {
            int index = urls.indexOf(((GalleryImageDetailFragment) object).getUrl());
            return index >= 0 ? index : POSITION_NONE;
        }
        return POSITION_NONE;
    }

    public void addItems(List<String> items) {
        urls.addAll(items);
        notifyDataSetChanged();
    }

    public void insertItems(int index, List<String> items) {
        urls.addAll(index, items);
        notifyDataSetChanged();
    }
}
