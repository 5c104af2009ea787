package com.yy.mobile.ui.home.LiveHomeMVP.view;

import com.garvato.core.live.livedata.HomeListItem;

import java.util.List;

/**
 * The live list a LiveHomePresenter drives: it shows the page's rows (or that there are none), the
 * loading state and a timed-out request, and tells which module and page it is loading more of.
 */
public interface LiveHomeView {
    void setLoading(boolean loading);

    void showEmpty();

    void showData(List<HomeListItem> items, int hasMore);

    void notifyDataChanged();

    void onRequestTimeout();

    /** The page number of the more-page request. */
    int getRequestPage();

    /** The index of the pageable module being loaded, in the presenter's pageable ids. */
    int getPosition();
}
