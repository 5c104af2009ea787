package com.yy.mobile.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * 按下时在图片上盖一层 pressedDrawable 的 RecycleImageView。
 */
public class PressedRecycleImageView extends RecycleImageView {

    protected Drawable pressedDrawable;

    public PressedRecycleImageView(Context context) {
        super(context);
    }

    public PressedRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressedRecycleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (pressedDrawable != null && pressedDrawable.isStateful()) {
            pressedDrawable.setState(getDrawableState());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pressedDrawable != null && isPressed()) {
            pressedDrawable.setBounds(0, 0, getWidth(), getHeight());
            pressedDrawable.draw(canvas);
        }
    }
}
