/*
 * Callbacks for selecting a page by id, setting a position's selected state, and setting the page
 * index.
 */
package com.yy.mobile.ui.turntable;

public interface IFillterPage {
    void onSelectedPage(int pageId);
    void onSelected(int position, boolean selected);

    void setPageIndex(int position);
}
