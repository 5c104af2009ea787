package com.yy.mobile.imageloader.transform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.yy.mobile.config.AppConfig;

/**
 * 加载图片时对位图的变换（Glide 的 BitmapTransformation），用应用的 Context。
 */
public abstract class ImageTransform extends BitmapTransformation {

    public ImageTransform() {
        super(Glide.get(AppConfig.getInstance().getContext()).getBitmapPool());
    }

    @Override
    public String getId() {
        return getClass().getName();
    }
}
