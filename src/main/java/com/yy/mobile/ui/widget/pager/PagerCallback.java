package com.yy.mobile.ui.widget.pager;

/**
 * A page of a {@link SelectedViewPager}: told its position, when it becomes the current page or
 * stops being it, when scrolling settles on it and when it is restored.
 */
public interface PagerCallback {

    void setPosition(int position);

    void onSelected(int position);

    void onUnSelected(int position);

    void onPageScrollComplete(int position);

    void onRestore();
}
