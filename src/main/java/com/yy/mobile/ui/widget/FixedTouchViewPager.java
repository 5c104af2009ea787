package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.yy.mobile.ui.channel.noble.NoScrollViewPager;

/**
 * The view pager of the photo screens: the one that survives touch errors of the support pager and
 * whose swiping can be turned off.
 */
public class FixedTouchViewPager extends NoScrollViewPager {

    public FixedTouchViewPager(Context context) {
        super(context);
    }

    public FixedTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
