package com.yy.mobile.ui.profile.photo;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;

/**
 * The pages of the photo browser: a {@link PhotoItemView} for each photo object ("pUrl") of the array.
 */
public class PhotoPagerAdapter extends PagerAdapter {
    private final Activity activity;
    private final JSONArray photos;

    public PhotoPagerAdapter(Activity activity, JSONArray photos) {
        this.activity = activity;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.length();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoItemView item = new PhotoItemView(activity);
        item.setData(photos.optJSONObject(position));
        container.addView(item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PhotoItemView item = (PhotoItemView) object;
        item.onRecycle();
        container.removeView(item);
    }
}
