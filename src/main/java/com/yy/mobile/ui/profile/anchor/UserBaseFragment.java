package com.yy.mobile.ui.profile.anchor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvato.core.CoreManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.meplus.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.headerviewpager.ScrollViewDelegate;
import com.yy.mobile.ui.widget.headerviewpager.ScrollViewDelegate2;
import com.yy.mobile.ui.widget.headerviewpager.ScrollableListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base of the anchor page's list tabs (works, replays, songs): a top bar with the tab's title and
 * its sort selector, which opens the hosting page's switcher ({@link UserMoreListentner}); the
 * pull-to-refresh list with its endless-scroll listener and "no more" footer; the no-data view and
 * the status pages; and the count and date formats of the rows.
 */
public class UserBaseFragment extends BaseFragment implements ScrollableListener<AbsListView> {

    protected PullToRefreshListView refreshListView;
    protected EndlessListScrollListener endlessScrollListener;
    /** Added by the tabs at the end of the list once the last page is there. */
    protected View footerView;
    protected View selectorView;
    protected View noDataView;

    private TextView titleText;
    private ImageView noDataIcon;
    private TextView noDataText;
    private final ScrollViewDelegate<AbsListView> scrollViewDelegate = new ScrollViewDelegate<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.user_base_fragment, container, false);
        titleText = (TextView) root.findViewById(R.id.user_base_title);
        selectorView = root.findViewById(R.id.user_base_selector);
        refreshListView = (PullToRefreshListView) root.findViewById(R.id.user_base_list);
        noDataView = root.findViewById(R.id.user_base_no_data);
        noDataIcon = (ImageView) root.findViewById(R.id.user_base_no_data_icon);
        noDataText = (TextView) root.findViewById(R.id.user_base_no_data_text);
        endlessScrollListener = new EndlessListScrollListener((StatusLayout) root.findViewById(R.id.user_base_status));
        footerView = inflater.inflate(R.layout.user_base_footer, null);
        setTopBarOnClick();
        return root;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /** The selector's text: the order the tab lists in. */
    public void setSortTitle(String sortTitle) {
        ((TextView) selectorView).setText(sortTitle + " ▼");
    }

    /**
     * Arms the selector again: a tap opens the hosting page's switcher once, until the page calls
     * this when the switcher closes.
     */
    public void setTopBarOnClick() {
        if (selectorView == null) {
            return;
        }
        selectorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment parent = getParentFragment();
                if (parent instanceof UserMoreListentner) {
                    selectorView.setOnClickListener(null);
                    ((UserMoreListentner) parent).clickMoreListentner(v);
                }
            }
        });
    }

    public void showNoDataWithTitle(int imgRes, int stringRes) {
        hideStatus();
        noDataIcon.setImageResource(imgRes);
        noDataText.setText(stringRes);
        noDataView.setVisibility(View.VISIBLE);
    }

    public void showNoDataAndHideSelector(int imgRes, int stringRes) {
        selectorView.setVisibility(View.GONE);
        showNoDataWithTitle(imgRes, stringRes);
    }

    /** No replays: for the signed-in user's own page "你还没有回放", else "TA还没有回放". */
    public void showNoDataForReplay(long anchorUid, boolean hideSelector) {
        if (hideSelector) {
            selectorView.setVisibility(View.GONE);
        }
        hideStatus();
        noDataIcon.setImageResource(R.drawable.ug);
        noDataText.setText(anchorUid == CoreManager.getAuthCore().getUserId() ? "你还没有回放" : "TA还没有回放");
        noDataView.setVisibility(View.VISIBLE);
    }

    /** The reload page, whose button calls {@link #getLoadListener()}. */
    public void showLoadFailure() {
        noDataView.setVisibility(View.INVISIBLE);
        showReload();
    }

    public void showLoadFailureAndHideSelector() {
        selectorView.setVisibility(View.GONE);
        showLoadFailure();
    }

    /**
     * Under 10000 as it is; from 10000 in 万 with one decimal, a trailing ".0" dropped: 12345 gives
     * "1.2万", 20000 "2万".
     */
    public String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        String text = String.valueOf(Math.round(count / 1000.0) / 10.0);
        return (text.endsWith(".0") ? text.substring(0, text.length() - 2) : text) + "万";
    }

    /** A date as year-month-day, e.g. "2025-12-12". */
    public String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    @Override
    public ScrollViewDelegate2<AbsListView> getViewDelegate() {
        return scrollViewDelegate;
    }

    @Override
    public AbsListView getDelegateView() {
        return refreshListView == null ? null : refreshListView.getRefreshableView();
    }
}
