package com.yy.mobile.memoryrecycle.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yy.mobile.memoryrecycle.drawablerecycle.DrawableRecycleHelper;

/**
 * View whose background is reported to DrawableRecycleHelper on every set and read, on visibility
 * changes and on window attach or detach.
 */
public class YYImageView extends ImageView implements MemoryRecyclable {
    public YYImageView(Context context) {
        super(context);
    }

    public YYImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DrawableRecycleHelper.initialize(context, this, attrs);
    }

    public YYImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        DrawableRecycleHelper.initialize(context, this, attrs);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        DrawableRecycleHelper.onVisibilityChanged(this, visibility);
    }
    private boolean attached;

    @Override
    protected void onAttachedToWindow() {
        // Set before super, so isWindowAttached already returns true to anything that super or the
        // helper calls.
        attached = true;
        super.onAttachedToWindow();
        DrawableRecycleHelper.onAttached(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared before super, so detach handling and the helper see the view as detached.
        attached = false;
        super.onDetachedFromWindow();
        DrawableRecycleHelper.onDetached(this);
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        super.setBackgroundDrawable(d);
        DrawableRecycleHelper.onBackgroundDrawableSet(this, d);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        DrawableRecycleHelper.onBackgroundResourceSet(this, resId);
    }

    @Override
    public Drawable getBackground() {
        DrawableRecycleHelper.beforeGetBackground(this);
        Drawable drawable = super.getBackground();
        DrawableRecycleHelper.afterGetBackground(this);
        return drawable;
    }

    /**
     * Calls super directly, bypassing this class's override, so onBackgroundDrawableSet is never
     * told about the null.
     */
    @Override
    public void clearBackgroundDrawable() {super.setBackgroundDrawable(null);}

    // Reads the background without the helper's before/after hooks
    @Override
    public Drawable getBackgroundInner() {
        return super.getBackground();
    }

    @Override
    public boolean isWindowAttached() { return attached;}

    @Override
    public boolean isRecycleDisabled() {return false;}
}
