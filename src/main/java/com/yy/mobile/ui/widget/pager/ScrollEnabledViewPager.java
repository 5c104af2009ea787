package com.yy.mobile.ui.widget.pager;

import android.content.Context;
import android.util.AttributeSet;

import com.yy.mobile.ui.channel.noble.NoScrollViewPager;

/**
 * The pager of the web tabs, whose swiping is turned off while the page itself takes a horizontal
 * move (see {@link NoScrollViewPager#setCanScroll}).
 */
public class ScrollEnabledViewPager extends NoScrollViewPager {

    public ScrollEnabledViewPager(Context context) {
        super(context);
    }

    public ScrollEnabledViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
