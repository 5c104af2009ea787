package com.yy.mobile.ui.widget.pager;

import android.content.Context;
import android.support.v4.app.FixedPageFragmentAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that tells its pages ({@link PagerCallback}) when they become the current page and
 * when they stop being it, and when scrolling has settled.
 */
public class SelectedViewPager extends ViewPager {

    private int selected = -1;

    public SelectedViewPager(Context context) {
        this(context, null);
    }

    public SelectedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE) {
                    PagerCallback page = page(getCurrentItem());
                    if (page != null) {
                        page.onPageScrollComplete(getCurrentItem());
                    }
                }
            }
        });
    }

    private PagerCallback page(int position) {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof FixedPageFragmentAdapter) {
            return ((FixedPageFragmentAdapter) adapter).getPageAt(position);
        }
        return null;
    }

    private void select(int position) {
        if (position == selected) {
            return;
        }
        PagerCallback old = page(selected);
        if (old != null) {
            old.onUnSelected(selected);
        }
        selected = position;
        PagerCallback page = page(position);
        if (page != null) {
            page.onSelected(position);
        }
    }

    /**
     * Tells the current page it is selected, as when the pager first shows it.
     */
    public void notifyPageSelected() {
        selected = -1;
        select(getCurrentItem());
    }
}
