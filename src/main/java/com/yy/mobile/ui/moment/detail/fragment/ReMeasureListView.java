/*
 * ListView subclass that only replaces height measurement; both constructors pass their arguments
 * straight to ListView.
 */
package com.yy.mobile.ui.moment.detail.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 在onMeasure中重新测量大小，使listview展开全部item，不产生滚动
 * */

public class ReMeasureListView extends ListView {
    public ReMeasureListView(Context context) {
        super(context);
    }

    public ReMeasureListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by two keeps the bound within the size bits of a MeasureSpec, whose top
        // two bits hold the mode; with AT_MOST, ListView adds up its row heights up to this bound.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
