package com.yy.mobile.ui.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garvato.core.gallery.module.PhotoInfo;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo wall of an album: one thumbnail per photo in two columns, each as high as the photo's
 * proportions ask (square when they are unknown).
 */
public class StaggeredGridAdapter extends BaseAdapter {
    private static final int COLUMNS = 2;
    private final Context context;
    private final View grid;
    private final List<PhotoInfo> photos = new ArrayList<>();

    public StaggeredGridAdapter(Context context, View grid, boolean selectable) {
        this.context = context;
        this.grid = grid;
    }

    public void setPhotos(List<PhotoInfo> list) {
        photos.clear();
        appendPhotos(list);
    }

    public void appendPhotos(List<PhotoInfo> list) {
        if (list != null) {
            photos.addAll(list);
        }
        notifyDataSetChanged();
    }

    public PhotoInfo getPhoto(int position) {
        return photos.get(position);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public PhotoInfo getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return photos.get(position).photoId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecycleImageView image = (RecycleImageView) convertView;
        if (image == null) {
            image = new RecycleImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        PhotoInfo photo = photos.get(position);
        int width = (grid.getWidth() > 0 ? grid.getWidth() : context.getResources().getDisplayMetrics().widthPixels) / COLUMNS;
        int height = photo.width > 0 && photo.height > 0 ? width * photo.height / photo.width : width;
        image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        ImageLoader.getInstance().loadImage(photo.thumbsUrl != null ? photo.thumbsUrl : photo.photoUrl, image, ImageOptions.photoOptions());
        return image;
    }
}
