package com.yy.mobile.ui.gallery;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garvato.core.gallery.module.PhotoInfo;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of an album to pick for deletion: one row per photo with its thumbnail and a check box;
 * a tap toggles the photo and tells the {@link SelectionListener}.
 */
public class GalleryPickAdapter extends BaseAdapter {
    public interface SelectionListener {
        void onSelectionChanged();
    }

    private final Context context;
    private final long anchorId;
    private final List<PhotoInfo> photos = new ArrayList<>();
    private SelectionListener selectionListener;

    public GalleryPickAdapter(Context context, long anchorId) {
        this.context = context;
        this.anchorId = anchorId;
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    public void setPhotos(List<PhotoInfo> list) {
        photos.clear();
        addPhotos(list);
    }

    public void addPhotos(List<PhotoInfo> list) {
        if (list != null) {
            photos.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<PhotoInfo> getSelectedPhotos() {
        List<PhotoInfo> selected = new ArrayList<>();
        for (PhotoInfo photo : photos) {
            if (photo.selected) {
                selected.add(photo);
            }
        }
        return selected;
    }

    public void clearSelection() {
        for (PhotoInfo photo : photos) {
            photo.selected = false;
        }
        notifyDataSetChanged();
    }

    /** The album's photo count as the server gave it, or the photos loaded so far when more. */
    public int getTotalCount() {
        int total = photos.isEmpty() ? 0 : photos.get(0).totalNum;
        return Math.max(total, photos.size());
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
        FrameLayout row = (FrameLayout) convertView;
        if (row == null) {
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, context.getResources().getDisplayMetrics());
            row = new FrameLayout(context);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            RecycleImageView image = new RecycleImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            CheckBox check = new CheckBox(context);
            check.setClickable(false);
            row.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
        }
        final PhotoInfo photo = photos.get(position);
        RecycleImageView image = (RecycleImageView) row.getChildAt(0);
        ImageLoader.getInstance().loadImage(photo.thumbsUrl != null ? photo.thumbsUrl : photo.photoUrl, image, ImageOptions.photoOptions());
        ((CheckBox) row.getChildAt(1)).setChecked(photo.selected);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photo.selected = !photo.selected;
                notifyDataSetChanged();
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged();
                }
            }
        });
        return row;
    }
}
