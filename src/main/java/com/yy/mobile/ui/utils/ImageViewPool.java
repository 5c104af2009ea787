package com.yy.mobile.ui.utils;

import android.content.Context;

import com.yy.mobile.image.RecycleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A few image views made once and used again: a view is handed out again once it has been removed
 * from its parent; up to the given number are kept.
 */
public class ImageViewPool {
    private final Context context;
    private final int max;
    private final List<RecycleImageView> views = new ArrayList<>();

    private ImageViewPool(Context context, int max) {
        this.context = context;
        this.max = max;
    }

    public static ImageViewPool create(Context context, int max) {
        return new ImageViewPool(context, max);
    }

    public RecycleImageView obtain() {
        for (RecycleImageView view : views) {
            if (view.getParent() == null) {
                return view;
            }
        }
        RecycleImageView view = new RecycleImageView(context);
        if (views.size() < max) {
            views.add(view);
        }
        return view;
    }
}
