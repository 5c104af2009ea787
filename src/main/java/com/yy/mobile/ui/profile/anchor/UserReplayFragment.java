/*
 * Shows an anchor's replays in a two-column, paged list and lets the owner delete them. Pages of
 * up to 20 are requested from MobileLiveReplayClient and come back through the @CoreEvent
 * callbacks, which fill ReplayAdapter. The adapter pairs replays into rows, and its flattened
 * replay count is the offset for the next page. The isRefreshing and noMoreData flags are set by
 * the pull-down, retry and endless-scroll handlers, and they decide whether a response replaces or
 * extends the rows and whether more loading is allowed. Deletion goes through a reused bottom
 * dialog, then a confirmation dialog, then a delete request; its success callback rebuilds the
 * rows without the chosen replay.
 */
package com.yy.mobile.ui.profile.anchor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras_view.DynamicHeightImageView;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.meplus.R;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.util.DensityUtil;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreEvent;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ent.EntError;
import com.garvato.core.ServiceLocator;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.ReplayListResult;
import com.garvato.core.mobilelive.MobileLiveReplayClient;
import com.garvato.core.mobilelive.ReplayConstants;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.statistic.StatisticCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Uses views and helpers inherited from UserBaseFragment: refreshListView, selectorView,
 * noDataView, footerView, endlessScrollListener and the status methods. They are used from
 * setupListView onward, which runs right after super.onCreateView.
 */
public class UserReplayFragment extends UserBaseFragment {
    public static final String ANCHOR_UID_KEY = "bundle_anchor_uid";
    public static final String ANCHOR_TYPE_KEY = "bundle_anchor_type";

    /**
     * Page size sent with every list request. Because it is even, a full page always fills whole
     * rows of two.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Compared with the signed-in user's id to decide delete-button visibility and whether
     * statistics are reported.
     */
    private long anchorUid;
    /**
     * 0 asks for the hottest order and any other value for the newest. It is sent with each
     * request and compared with the order each response reports.
     */
    private int anchorType;
    /**
     * Computed once in onCreate and applied to both cover images of every inflated row.
     */
    private int coverHeight;

    /**
     * Incremented by requestReplayPage and requestFirstPage, but not by refreshData. It is
     * reported and zeroed in onDestroy only when viewing another user.
     */
    private int requestCount;

    private ReplayAdapter replayAdapter;
    /**
     * Holds only the page most recently received. The delete callback requires it to be non-null,
     * so nothing is removed before at least one page has arrived.
     */
    private List<ReplayListResult.ReplayInfo> replayList;
    private Dialog replayDialog;
    /**
     * The replay whose delete button was tapped last. It is read when the deletion is confirmed
     * and again when the delete result arrives.
     */
    private ReplayListResult.ReplayInfo selectedReplay;
    /**
     * Mirrors isLastPage of the latest matching response, or true when that response carried no
     * result. While true, endless scrolling stops asking for pages.
     */
    private boolean noMoreData = false;
    /**
     * When true, the next response in the matching order clears all rows before adding its page.
     * The response itself leaves the flag unchanged; only onLoadData sets it back to false.
     */
    private boolean isRefreshing = false;
    /**
     * Only ever set to true, in onCreateView. It hides both delete buttons in every bound row.
     */
    private boolean isOtherUser = false;  // 是否是其他人的个人主页

    /**
     * The uid and type travel as arguments, so they survive re-creation. onCreate reads them back
     * and onSaveInstanceState writes the same keys again.
     */
    public static UserReplayFragment newInstance(long anchorUid, int anchorType) {
        UserReplayFragment replayFragment = new UserReplayFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ANCHOR_UID_KEY, anchorUid);
        bundle.putInt(ANCHOR_TYPE_KEY, anchorType);
        replayFragment.setArguments(bundle);

        return replayFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay 0, so the first request asks for uid 0 in the hottest
        // order.
        if (getArguments() != null) {
            anchorUid = getArguments().getLong(ANCHOR_UID_KEY);
            anchorType = getArguments().getInt(ANCHOR_TYPE_KEY);
        }

        // Needs the hosting activity for the display size, which is why this runs in onCreate
        // rather than at construction.
        initCoverHeight();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // 当系统配置项（如语言、深色/浅色模式等）改变时，系统会重新创建Activity。在此过程中，系统会保存当前Activity的状态，
        // 并在重新创建后将这些状态传递给新创建的Activity。这些保存的状态信息包含在一个Bundle对象中
        if (savedInstanceState != null) {
            // The saved values are read with the current fields as defaults, so a missing key
            // keeps what onCreate took from the arguments.
            anchorUid = savedInstanceState.getLong(ANCHOR_UID_KEY, anchorUid);
            anchorType = savedInstanceState.getInt(ANCHOR_TYPE_KEY, anchorType);
        }
        // 如果不是自己
        if (anchorUid != CoreManager.getAuthCore().getUserId()) {
            isOtherUser = true;
        }
        // Type 0 shows the hottest title; every other value shows the newest title.
        if (anchorType == 0) {
            setSortTitle("最热");
        } else {
            setSortTitle("最新");
        }
        // Must run before requestReplayPage, which reads the adapter's size for its offset. The
        // adapter is new and empty here, so the first request starts at offset 0.
        setupListView();
        requestReplayPage();
        setTitle("所有回放");
        // The selector is hidden until a response in the matching order arrives;
        // onQueryUserReplayList makes it visible again.
        selectorView.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 不是自己的个人主页
        if (anchorUid != CoreManager.getAuthCore().getUserId()) {
            // requestCount covers every page request made during this fragment's life, including
            // retries, pull-downs and endless-scroll loads.
            Logger2.info(this, "loadDataCounts:" + requestCount);
            // 统计个人主页回放数据加载总次数
            Property p = new Property();
            p.putString("key1", requestCount + "");
            CoreManager.getCore(StatisticCore.class).reportEventWithProperty(
                    ServiceLocator.getCore(IAuthCore.class).getUserId()
                    , "52503"
                    , "0003"
                    , p);
            // 计数清零
            requestCount = 0;
        }
        // Dropping the reference means any later delete tap would build a new dialog instead of
        // reusing a dismissed one.
        if (replayDialog != null && replayDialog.isShowing()) {
            replayDialog.dismiss();
        }
        replayDialog = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 当Activity因为配置项更改（如屏幕旋转、语言设置更改等）而暂时被销毁并重新创建时保存用户的当前状态
        // 以便在重新创建的Activity中恢复这些状态信息
        outState.putLong(ANCHOR_UID_KEY, anchorUid);
        outState.putInt(ANCHOR_TYPE_KEY, anchorType);
    }

    @Override
    public View.OnClickListener getNoMobileLiveDataListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                // The retry still requests at the current replay count. isRefreshing makes the
                // response replace whatever rows are left.
                isRefreshing = true;
                requestReplayPage();
            }
        };
    }

    /**
     * Same as the no-data retry: the offset stays at the current replay count, and isRefreshing
     * makes the response replace the rows.
     */
    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                isRefreshing = true;
                requestReplayPage();
            }
        };
    }

    /**
     * Integer arithmetic runs left to right. If 2dp converts to 6px on a 1080px-wide screen: (1080
     * - 6) / 2 = 537, then 537 * 10 = 5370, and 5370 / 11 = 488 px.
     */
    private void initCoverHeight() {
        // 屏幕显示尺寸（宽高）
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // DisplayMetrics：用于描述资源测量的基本信息：显示尺寸和像素密度。
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // display pixel size: (display width - horizontal spacing)/2 * height/width
        coverHeight = (displayMetrics.widthPixels - DensityUtil.dipToPx(getActivity(), 2f)) / 2 * 10 / 11;
    }

    /**
     * 构造请求回放列表的请求
     */
    private void requestReplayPage() {
        // Example: two full rows plus one half row give an offset of 5. The next page therefore
        // starts right after the fifth replay shown.
        requestCount++;
        // The offset is the number of replays the adapter currently holds.
        // After the rows are cleared it is 0 again.
        CoreManager.getCore(MobileLiveReplayClient.class)
                .queryUserReplayList(anchorUid, replayAdapter.getAllReplays().size(), PAGE_SIZE, anchorType);
    }

    /**
     * Used by pull-down refresh. Unlike refreshData it keeps the old rows on screen until the
     * response arrives and replaces them.
     */
    private void requestFirstPage() {
        requestCount++;
        // Makes the coming response clear the rows instead of appending to them.
        isRefreshing = true;
        // Re-enables endless loading, which may have stopped after an earlier last page.
        noMoreData = false;
        // 0：从头开始
        CoreManager.getCore(MobileLiveReplayClient.class)
                .queryUserReplayList(anchorUid, 0, PAGE_SIZE, anchorType);
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Clearing the rows up front means the response at offset 0 fills an empty list whatever
        // value isRefreshing holds. This path does not touch requestCount.
        if (replayAdapter != null) {   // 清空replayAdapter数据
            replayAdapter.getReplayRows().clear();
            replayAdapter.notifyDataSetChanged();
        }
        CoreManager.getCore(MobileLiveReplayClient.class)
                .queryUserReplayList(anchorUid, 0, PAGE_SIZE, anchorType);
    }

    /**
     * 初始化列表：适配器、下拉刷新、滚动到底部加载更多
     */
    private void setupListView() {
        replayAdapter = new ReplayAdapter(getContext());
        refreshListView.setAdapter(replayAdapter);
        // Only pull-down does anything here; further pages come from the endless scroll listener
        // instead of pull-up.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestFirstPage();   // 重新加载，从头开始
                // The request is sent first, and checkNetToast follows it regardless of the
                // result.
                checkNetToast();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                // Makes the response append its page after the existing rows.
                isRefreshing = false;
                requestReplayPage();
            }

            @Override
            public boolean shouldLoadData() {
                // Declines the load and clears the loading state of endlessScrollListener half a
                // second later.
                if (noMoreData) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            endlessScrollListener.onLoadComplete();
                        }
                    }, 500);
                    return false;
                }
                return true;
            }
        });
        // endlessScrollListener is passed in as the wrapped listener, so it still gets the list's
        // scroll events.
        refreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, endlessScrollListener));
    }

    @Override
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onKickOff(byte[] text, int kickOffReason) {
        // hide rather than dismiss keeps the same dialog object, so a later delete tap shows it
        // again.
        if (replayDialog != null && replayDialog.isShowing()) {
            replayDialog.hide();
        }
        if (getLinkDialogManager().isDialogShowing()) {
            getLinkDialogManager().dismissDialog();
        }
    }

    @CoreEvent(coreClientClass = IMobileLiveClient.class)
    public void onDeleteMobileLiveReplayHistories(int resCode) {
        // resCode 0 means success. Only the replay last picked for deletion is removed, and only
        // if it is shown. The rows are then rebuilt from all remaining shown replays.
        if (resCode == 0) {
            if (replayList != null && selectedReplay != null) {
                // getAllReplays returns a fresh flattened list, so removing from it does not touch
                // the rows until they are rebuilt.
                List<ReplayListResult.ReplayInfo> allReplays = replayAdapter.getAllReplays();
                if (allReplays.remove(selectedReplay)) {
                    replayList.remove(selectedReplay);
                    // Rebuilding re-pairs everything after the removed item. Rows [A,B],[C,D],[E]
                    // with B deleted become [A,C],[D,E].
                    replayAdapter.getReplayRows().clear();
                    replayAdapter.addReplays(allReplays);
                    replayAdapter.notifyDataSetChanged();
                    // getCount counts rows, so 0 means no replay is left.
                    if (replayAdapter.getCount() == 0) {
                        showNoDataForReplay(anchorUid, true);
                    } else {
                        noDataView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 刷新回放列表
     */
    @CoreEvent(coreClientClass = IMobileLiveClient.class)
    public void onQueryUserReplayList(int errorCode, ReplayListResult replays, Map<String, String> reserverParams) {
        // Responses that arrive while the fragment has no view are dropped without touching the
        // list.
        if (getView() == null) {
            return;
        }
        // On failure, rows already shown stay. The failure view appears only when nothing is held.
        if (errorCode != 0) {
            hideStatus();
            endlessScrollListener.onLoadComplete();
            refreshListView.onRefreshComplete();  // 更新界面后 停止刷新
            if (replayAdapter.getReplayRows().isEmpty()) {
                showLoadFailureAndHideSelector();
            }
            return;
        }
        // Defaults to 1 (newest). It becomes 0 when "hot".endsWith returns true for the reported
        // value; for example, "hot" gives 0.
        int order = 1;
        if (reserverParams != null && reserverParams.get("order") != null) {
            String Order = reserverParams.get("order");
            if ("hot".endsWith(Order)) {
                order = 0;
            }
        }
        // A response whose order differs from anchorType is ignored entirely, including the
        // loading indicators.
        if (order == anchorType) {
            selectorView.setVisibility(View.VISIBLE);
            hideStatus();
            // A refresh or retry response replaces the rows; an endless-scroll response appends to
            // them.
            if (isRefreshing) {
                replayAdapter.getReplayRows().clear();
            }
            // A missing result is treated as the last page, which stops further endless loading.
            if (replays == null) {
                noMoreData = true;
            } else {
                noMoreData = replays.isLastPage();
                replayAdapter.addReplays(replays.replayList);
                // replayList keeps only the most recently received page.
                replayList = replays.replayList;
            }
            endlessScrollListener.onLoadComplete();
            refreshListView.onRefreshComplete();
            replayAdapter.notifyDataSetChanged();
            // Shows the empty view when no rows are held, for example when the first page is empty
            // or a refresh returns nothing.
            if (replayAdapter.getCount() == 0) {
                showNoDataForReplay(anchorUid, true);
            } else {
                noDataView.setVisibility(View.INVISIBLE);
            }
            // The footer is removed before it is added, so it is never attached twice. It is added
            // as not selectable, and only once the last page is reached and some rows exist.
            if (noMoreData && footerView != null && replayAdapter.getCount() > 0) {
                refreshListView.getRefreshableView().removeFooterView(footerView);
                refreshListView.getRefreshableView().addFooterView(footerView, null, false);

            } else {
                refreshListView.getRefreshableView().removeFooterView(footerView);
            }
        }
    }

    @CoreEvent(coreClientClass = IMobileLiveClient.class)
    public void onQueryUserReplayListError(EntError error) {
        Logger2.error(this, " == onQueryUserReplayListError == " + error);
        endlessScrollListener.onLoadComplete();
        refreshListView.onRefreshComplete();  // 更新界面后 停止刷新
        if (replayAdapter.getReplayRows().isEmpty()) {
            showLoadFailureAndHideSelector();
        }
    }

    /**
     * Each list row holds two replays side by side, so getCount and positions count rows, not
     * replays.
     */
    private class ReplayAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Context context;
        /**
         * Filled only by addReplays and emptied by callers through getReplayRows, which returns
         * this same list.
         */
        private List<ReplayRow> rows = new ArrayList<>();

        public ReplayAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        /**
         * Returns null for a position outside the list instead of throwing.
         */
        public ReplayRow getReplayRow(int position) {
            if (position >= 0 && position < rows.size()) {
                return rows.get(position);
            }
            return null;
        }

        @Override
        public Object getItem(int position) {
            return getReplayRow(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * getView(int position, View convertView, ViewGroup parent)
         *
         * @param position：表示数据项在数据集中的位置
         * @param convertView：表示对旧视图的引用。它是一个用于重用旧视图对象的机制，以减少视图的创建和销毁次数，提高性能。
         *                        如果convertView为null，表示需要创建新的视图对象；否则，表示可以重用旧视图对象。
         * @param parent：表示父容器，即包含该视图的ListView或GridView的引用。可以通过parent参数获取父容器的信息，如宽度、高度等。
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reads rows directly; the list only asks for positions below getCount.
            ReplayRow replayRow = rows.get(position);
            ReplayViewHolder viewHolder;

            // Row views are inflated and wired once; recycled views skip straight to binding.
            if (convertView == null) {
                viewHolder = new ReplayViewHolder();
                convertView = inflater.inflate(R.layout.o2, null);

                viewHolder.leftItem = convertView.findViewById(R.id.ew);
                viewHolder.leftVrBadge = convertView.findViewById(R.id.b04);
                viewHolder.leftCover = (DynamicHeightImageView) convertView.findViewById(R.id.ey);
                // Both covers get the computed coverHeight with full width, so the cover's height
                // does not depend on the image.
                viewHolder.leftCover.setLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, coverHeight));
                viewHolder.leftViewers = (TextView) convertView.findViewById(R.id.f0);
                viewHolder.leftTitle = (TextView) convertView.findViewById(R.id.f1);
                viewHolder.leftTime = (TextView) convertView.findViewById(R.id.b05);
                viewHolder.leftDeleteButton = convertView.findViewById(R.id.ez);

                viewHolder.rightItem = convertView.findViewById(R.id.f2);
                viewHolder.rightVrBadge = convertView.findViewById(R.id.b06);
                viewHolder.rightCover = (DynamicHeightImageView) convertView.findViewById(R.id.f4);
                viewHolder.rightCover.setLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, coverHeight));
                viewHolder.rightViewers = (TextView) convertView.findViewById(R.id.f6);
                viewHolder.rightTitle = (TextView) convertView.findViewById(R.id.f7);
                viewHolder.rightTime = (TextView) convertView.findViewById(R.id.b07);
                viewHolder.rightDeleteButton = convertView.findViewById(R.id.f5);

                // Each side has one listener shared by its card and its delete button. onClick
                // tells them apart by the clicked view's id.
                ReplayClickListener leftItemListener = new ReplayClickListener();
                viewHolder.leftItem.setOnClickListener(leftItemListener);
                viewHolder.leftDeleteButton.setOnClickListener(leftItemListener);

                ReplayClickListener rightItemListener = new ReplayClickListener();
                viewHolder.rightItem.setOnClickListener(rightItemListener);
                viewHolder.rightDeleteButton.setOnClickListener(rightItemListener);

                // Keyed tags require resource ids, which the item ids are. This lets a recycled
                // view hand back the same two listeners.
                convertView.setTag(viewHolder.leftItem.getId(), leftItemListener);
                convertView.setTag(viewHolder.rightItem.getId(), rightItemListener);

                convertView.setTag(viewHolder);
            }
            // Every bind rebinds both listeners, so a recycled row acts on the replays it
            // currently shows.
            viewHolder = (ReplayViewHolder) convertView.getTag();
            ReplayClickListener leftClickListener = (ReplayClickListener) convertView
                    .getTag(viewHolder.leftItem.getId());
            leftClickListener.setReplay(replayRow.leftReplay);
            ReplayClickListener rightClickListener = (ReplayClickListener) convertView
                    .getTag(viewHolder.rightItem.getId());
            // For a half row the right listener gets null, which makes its clicks do nothing.
            rightClickListener.setReplay(replayRow.rightReplay);

            if (isOtherUser) {
                viewHolder.leftDeleteButton.setVisibility(View.GONE);
                viewHolder.rightDeleteButton.setVisibility(View.GONE);
            } else {
                viewHolder.leftDeleteButton.setVisibility(View.VISIBLE);
                viewHolder.rightDeleteButton.setVisibility(View.VISIBLE);
            }

            viewHolder.leftTitle.setText(replayRow.leftReplay.title);
            // The shown viewer count is record_viewer plus guestCount, formatted and followed by
            // the "人" suffix.
            viewHolder.leftViewers.setText(formatCount(replayRow.leftReplay.record_viewer + replayRow.leftReplay.guestCount) + "人");
            // Multiplying by 1000L makes the product a long, so a large startTime cannot overflow
            // int.
            viewHolder.leftTime.setText(formatTime(replayRow.leftReplay.startTime * 1000L));
            viewHolder.leftVrBadge.setVisibility(replayRow.leftReplay.vr == 1 ? View.VISIBLE : View.INVISIBLE);
            ImageLoader.getInstance().loadImage(replayRow.leftReplay.image_url
                    , viewHolder.leftCover, ImageOptions.defaultOptions()
                    , R.drawable.np);
            // INVISIBLE, unlike GONE, keeps the right item's space in the row layout.
            if (replayRow.rightReplay == null) {
                viewHolder.rightItem.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.rightItem.setVisibility(View.VISIBLE);
                viewHolder.rightTitle.setText(replayRow.rightReplay.title);
                viewHolder.rightTime.setText(formatTime(replayRow.rightReplay.startTime * 1000L));
                viewHolder.rightVrBadge.setVisibility(replayRow.rightReplay.vr == 1 ? View.VISIBLE : View.INVISIBLE);
                viewHolder.rightViewers.setText(formatCount(replayRow.rightReplay.record_viewer + replayRow.rightReplay.guestCount) + "人");
                ImageLoader.getInstance().loadImage(replayRow.rightReplay.image_url
                        , viewHolder.rightCover, ImageOptions.defaultOptions()
                        , R.drawable.np);
            }
            return convertView;
        }

        /**
         * rows is never null, so this always equals getCount.
         */
        public int getPairCount() {
            return rows == null ? 0 : rows.size();
        }

        /**
         * Flattens the rows in display order, left then right. Rows [A,B],[C,D],[E] give
         * [A,B,C,D,E], size 5.
         */
        private List<ReplayListResult.ReplayInfo> getAllReplays() {
            List<ReplayListResult.ReplayInfo> all = new ArrayList<>();
            for (ReplayRow row : rows) {
                all.add(row.leftReplay);
                if (row.rightReplay != null) {
                    all.add(row.rightReplay);
                }
            }
            return all;
        }

        /**
         * 回放列表的添加数据集和更新：
         * 备注：replays：原始数据，如下面的(12, 3, 5)，rows：将数据集展示到listview中，每个行item展示每个item两个数据
         */
        public void addReplays(List<ReplayListResult.ReplayInfo> replays) {
            if (replays != null) {
                int size = replays.size();
                for (int i = 0; i < size; i += 2) {  // 基本提醒：每行两个数据项Item，每个Item展示每个数据，若是最后一个则只填写左边数据项，右边数据项为空！
                    ReplayRow row = new ReplayRow();
                    row.leftReplay = replays.get(i);
                    if (i + 1 < size) {
                        row.rightReplay = replays.get(i + 1); // 左左边:12，左右边：3  右左边：5，右右边：null
                    } else {
                        row.rightReplay = null;
                    }
                    rows.add(row);
                }
            }
        }

        /**
         * Returns the live list; callers clear it directly and must then call
         * notifyDataSetChanged.
         */
        public List<ReplayRow> getReplayRows() {
            return rows;
        }

        /**
         * 回放item的点击事件：点击item进入回放页面；点击删除按钮时弹出删除回放的对话框
         */
        private class ReplayClickListener implements View.OnClickListener {
            ReplayListResult.ReplayInfo replay;

            @Override
            public void onClick(View v) {
                if (replay == null) {
                    return;
                }
                if (v.getId() == R.id.ez || v.getId() == R.id.f5) { // 删除回放列表
                    // Remembered now and read when the deletion is confirmed, so the latest tapped
                    // replay is the one deleted.
                    selectedReplay = replay;
                    // The bottom dialog is built on first use; later taps just show the same
                    // configured dialog again.
                    if (replayDialog == null) {
                        replayDialog = new Dialog(getContext(), R.style.a8);
                        replayDialog.setCancelable(false);
                        replayDialog.setCanceledOnTouchOutside(true);
                        replayDialog.show();
                        // Window attributes and content are applied after show(): bottom gravity
                        // and full width.
                        Window replayWindow = replayDialog.getWindow();
                        WindowManager.LayoutParams lp = replayWindow.getAttributes();
                        lp.gravity = Gravity.BOTTOM;
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        replayWindow.setAttributes(lp);
                        replayWindow.setWindowAnimations(com.lib_zxing.R.style.DialogAnimation);
                        replayWindow.setContentView(R.layout.lx);
                        replayWindow.findViewById(R.id.asu).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                // The confirmation opens and the bottom dialog is hidden right
                                // away. Deletion only happens on OK.
                                getLinkDialogManager().showOkCancelTitleMessageDialog(
                                        "确认删除", "删除后无法找回，确定删除此回放?"
                                        , "删除", "取消", true, true
                                        , new DialogLinkManager.
                                                OkCancelDialogListener() {
                                                    @Override
                                                    public void onCancel() {

                                                    }

                                                    @Override
                                                    public void onOk() {
                                                        // 网络不给力！
                                                        if (!NetworkUtils.isNetworkAvailable(getContext())) {
                                                            toast("网络不给力");
                                                            return;
                                                        }
                                                        List<String> replays = new ArrayList<>();
                                                        // Sends a one-item list with the chosen replay's
                                                        // live_id. The result arrives in
                                                        // onDeleteMobileLiveReplayHistories.
                                                        replays.add(selectedReplay.live_id);
                                                        CoreManager.getCore(MobileLiveReplayClient.class)
                                                                .deleteReplayHistories(replays);
                                                    }
                                                });
                                replayDialog.hide();
                            }
                        });
                        replayWindow.findViewById(R.id.asw).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                replayDialog.hide();
                            }
                        });

                    } else {
                        replayDialog.show();
                    }
                    return;
                }
                // Read from the hosting activity's intent when the extra is present. A context
                // that is not an Activity throws ClassCastException, which is caught and logged,
                // leaving pathType 0.
                int pathType = 0;
                try {
                    if (((Activity) context).getIntent().hasExtra("to_mobile_live_replay_path")) {
                        pathType = ((Activity) context).getIntent()
                                .getIntExtra("to_mobile_live_replay_path"
                                        , ReplayConstants.LIVE_PLAYBACK_PATH_OTHER);
                    }
                } catch (Exception e) {
                    Logger2.error(this, e.toString());
                }
                int liveScene;
                if (pathType == 0) {
                    EntUserInfo pathUserInfo = CoreManager.getCore(ProfileCore.class)
                            .getUserInfo(replay.anchorUid);
                    liveScene = pathUserInfo == null ? ReplayConstants.LIVE_SCENE_PLAYBACK_FROM_NO_BUSINESS
                            : pathUserInfo.userType == 1 ? ReplayConstants.LIVE_SCENE_PLAYBACK_FROM_BUSINESS
                            : ReplayConstants.LIVE_SCENE_PLAYBACK_FROM_NO_BUSINESS;
                }
                // The scene passed on is business only when the anchor's cached info has userType
                // 1. Missing info or any other type gives the no-business scene.
                EntUserInfo userInfo = CoreManager.getCore(ProfileCore.class)
                        .getUserInfo(replay.anchorUid);
                liveScene = userInfo == null ? ReplayConstants.LIVE_SCENE_PLAYBACK_FROM_NO_BUSINESS
                        : userInfo.userType == 1 ? ReplayConstants.LIVE_SCENE_PLAYBACK_FROM_BUSINESS
                        : ReplayConstants.LIVE_SCENE_PLAYBACK_FROM_NO_BUSINESS;
                NavigationUtils.toReplay(context, replay.live_id, replay.anchorUid, replay.video_url, replay.image_url,
                        replay.title, liveScene);

                // The click is reported only when the list belongs to another user.
                if (anchorUid != CoreManager.getAuthCore().getUserId()) {
                    Logger2.info(this, "EVENT_ID_PERSONALPAGE_REPLAY_CLICK");
                    CoreManager.getCore(StatisticCore.class).reportEvent(
                            ServiceLocator.getCore(IAuthCore.class).getUserId()
                            , "52503"
                            , "0001");
                }
            }

            public void setReplay(ReplayListResult.ReplayInfo replay) {
                this.replay = replay;
            }
        }

        /**
         * One holder per inflated row view, stored as the view's plain tag next to the two keyed
         * listener tags.
         */
        class ReplayViewHolder {
            View leftItem;
            View rightItem;
            View leftVrBadge;
            View rightVrBadge;
            DynamicHeightImageView leftCover;
            TextView leftViewers;
            TextView leftTitle;
            TextView leftTime;
            View leftDeleteButton;
            DynamicHeightImageView rightCover;
            TextView rightViewers;
            TextView rightTitle;
            TextView rightTime;
            View rightDeleteButton;

        }

        /**
         * 回放列表 item 项的左侧数据项与右侧数据项
         */
        private class ReplayRow {
            ReplayListResult.ReplayInfo leftReplay;
            ReplayListResult.ReplayInfo rightReplay;
        }
    }
}
