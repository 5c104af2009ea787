/*
 * Pressed-state recycle image view that reads its drawable before the parent's
 * onDetachedFromWindow and sets it back afterwards, so the image stays in place after detachment.
 */
package com.yy.mobile.ui.home.module;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.yy.mobile.image.PressedRecycleImageView;

public class FuckPressRecycleImageView extends PressedRecycleImageView {
    public FuckPressRecycleImageView(Context context) {
        super(context);
    }

    public FuckPressRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FuckPressRecycleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onDetachedFromWindow() {
        // Must be read before the super call; afterwards only what the parent left would be
        // returned.
        Drawable drawable = getDrawable();
        super.onDetachedFromWindow();
        // 该行防止复用回收图片
        setImageDrawable(drawable);
    }
}
