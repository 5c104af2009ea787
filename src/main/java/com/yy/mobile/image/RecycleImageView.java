package com.yy.mobile.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.imageloader.ViewLifecycleHelper;

/**
 * 能回收图片的 ImageView：图片的每次变化告诉 ImageLoader；离开窗口时图片可以被释放，回到窗口时重新加载。
 */
public class RecycleImageView extends ImageView {

    public RecycleImageView(Context context) {
        super(context);
    }

    public RecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        ImageLoader.onDrawableSet(this, drawable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewLifecycleHelper.onAttached(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewLifecycleHelper.onDetached(this);
        super.onDetachedFromWindow();
    }
}
