package com.handmark.pulltorefresh.library.extras_view;

import android.content.Context;
import android.util.AttributeSet;

import com.yy.mobile.image.RecycleImageView;

/**
 * Stands in for the pull-to-refresh library's extra view DynamicHeightImageView (not served): the
 * cover image of the two-column lists, whose height the rows set.
 */
public class DynamicHeightImageView extends RecycleImageView {

    public DynamicHeightImageView(Context context) {
        super(context);
    }

    public DynamicHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
