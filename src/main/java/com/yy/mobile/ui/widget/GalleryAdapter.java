package com.yy.mobile.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.garvato.core.live.gson.BannerInfo;
import com.yy.meplus.R;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of an ad gallery. With more than one banner the positions run on without end
 * (position modulo the count), so the gallery can keep turning to the right.
 */
public class GalleryAdapter<T extends BannerInfo> extends BaseAdapter {
    private final Context context;
    private final List<T> data = new ArrayList<>();

    public GalleryAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<T> items) {
        data.clear();
        addData(items);
    }

    public void addData(List<T> items) {
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size() > 1 ? Integer.MAX_VALUE : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position % data.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecycleImageView imageView = (RecycleImageView) convertView;
        if (imageView == null) {
            imageView = new RecycleImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ImageLoader.getInstance().loadImage(getItem(position).thumb, imageView, ImageOptions.defaultOptions(), R.drawable.a9y);
        return imageView;
    }
}
