package com.yy.mobile.image;

import android.content.Context;
import android.util.AttributeSet;

/** 圆角图片（{@link RoundConerPressedImageView} 的另一个名字） */
public class RoundConerImageView extends RoundConerPressedImageView {

    public RoundConerImageView(Context context) {
        super(context);
    }

    public RoundConerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundConerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
