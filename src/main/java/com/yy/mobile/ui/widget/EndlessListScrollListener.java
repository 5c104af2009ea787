package com.yy.mobile.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.yy.mobile.util.log.Logger2;

public class EndlessListScrollListener implements AbsListView.OnScrollListener {
    /**
     * Number of items before the end of the list at which the endlessListener
     * starts loading new data.
     */
    private int threshold = 1;
    private boolean loading = false;
    private boolean nearEnd;
    private ListView listView;

    private StatusLayout statusLayout;
    private AbsListView.OnScrollListener scrollListener;
    private EndlessListener endlessListener;

    private ViewGroup parentView;
    private View footerView;

    /**
     * Interface called by EndlessListScrollListener to notify listener when to do
     * data load.
     */
    public interface EndlessListener {
        /**
         * Check if data is not loading and can load more.
         *
         * @return true if has more data.
         */
        public abstract boolean shouldLoadData();

        /**
         * load more data.
         */
        public abstract void onLoadData();
    }

    /**
     * Register a callback to be invoked when scrolling bottom or loading data.
     *
     * @param listener endless data listener
     */
    public void setEndlessListener(EndlessListener listener) {
        endlessListener = listener;
    }

    /**
     * Register the OnScrollListener to listening list scroll events.
     *
     * @param listener scroll listener
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    public EndlessListScrollListener(ViewGroup view, int endlessViewResId) {
        parentView = view;
        inflateFooter(endlessViewResId);
    }

    /**
     * With this constructor no footer is inflated, so only the StatusLayout shows progress.
     */
    public EndlessListScrollListener(StatusLayout view) {
        statusLayout = view;
    }

    protected void inflateFooter(int endlessViewResId) {
        if (parentView != null) {
            LayoutInflater layoutInflater = (LayoutInflater) parentView.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            footerView = layoutInflater.inflate(endlessViewResId, null);
        }
    }

    /**
     * Set the threshold from the end of the list view before we start loading
     * more content. If you do it in terms of items, make sure to take into
     * account any headers.
     *
     * @param threshold expressed in items
     */
    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * Call onLoadComplete when data loading is finished or fail.
     */
    public void onLoadComplete() {
        Logger2.debug(this,"onLoadComplete");
        loading = false;
        if (parentView != null)
            parentView.removeView(footerView);
        if (listView != null)
            listView.removeFooterView(footerView);
        if (statusLayout != null)
            statusLayout.hideLoadMore();
    }

    /**
     * Notify scroll listener when data loading start.
     */
    protected void onLoading() {
        Logger2.debug(this,"onLoading");
        loading = true;
        if (parentView != null)
            parentView.addView(footerView);
        if (listView != null)
            listView.addFooterView(footerView);
        if (statusLayout != null)
            statusLayout.showLoading();

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A list with no items is never near the end. Example: threshold 1, first 10, visible 5,
        // total 16 gives 15 >= 15, so it is near the end.
        nearEnd = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - threshold);
        if (!nearEnd) {
            if (statusLayout != null)
                statusLayout.hideLoadMore();
        }

        // Own handling runs first; the wrapped listener still receives every callback.
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && endlessListener != null) {
            // A load starts only when scrolling settles. The loading flag blocks further loads
            // until onLoadComplete.
            if (nearEnd && !loading && endlessListener.shouldLoadData()) {
                // This is called before onLoadData so that a synchronous onLoadComplete inside it
                // still clears the flag and removes the footer.
                onLoading();
                endlessListener.onLoadData();
            }
        }

        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Lets the caller force the next idle scroll state to be treated as near the end.
     */
    public void setNearEnd(boolean isNearEnd) {
        nearEnd = isNearEnd;
    }
}
