package com.yy.mobile.image;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** 加载成功的结果：显示的 Drawable，是位图时也在 bitmapDrawable 里 */
public class ImageResult {

    public Drawable drawable;
    public BitmapDrawable bitmapDrawable;
}
