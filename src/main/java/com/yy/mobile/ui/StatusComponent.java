package com.yy.mobile.ui;

import android.view.View;

/**
 * A screen or fragment that shows status pages (loading, reload, no data, network error) in its
 * status container and the load-more state of its StatusLayout.
 */
public interface StatusComponent {

    View.OnClickListener getLoadListener();

    View.OnClickListener getNoMobileLiveDataListener();

    View.OnClickListener getLoadMoreListener();

    void showLoading();

    void showLoading(View view);

    void showLoading(int imgRes, int stringRes);

    void showLoading(View view, int imgRes, int stringRes);

    void showReload();

    void showReload(int imgRes, int stringRes);

    void showReload(View view, int imgRes, int stringRes);

    void showNoData();

    void showNoData(int imgRes, int stringRes);

    void showNoData(int imgRes, CharSequence text);

    void showNoData(View view, int imgRes, int stringRes);

    void showNoData(View view, int imgRes, CharSequence text);

    void showNoDataWithBtn(int imgRes, String text, String btnText, View.OnClickListener listener);

    void showNetworkErr();

    void showNoMobileLiveData();

    void hideStatus();

    void showPageError(int totalItemCount);

    void showPageError(View view, int totalItemCount);

    void showPageLoading();
}
