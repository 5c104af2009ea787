/*
 * Shows a paged, pull-to-refresh list of upcoming broadcast previews, lets a logged-in user book
 * or cancel a booking for each one, and opens a share sheet for a preview. Requests go out through
 * LiveNavClient, and the answers come back as CoreEvent callbacks (onPreviewInfo,
 * onReservationProgramReq, onReservationProgramResult) that fill the inner adapter. A 10-second
 * handler task guards each request. Only one row is expanded at a time; its index is held by
 * LiveNavClient and read by getView, the selection jumps and the click handler. Event ids of
 * loaded rows are kept so booking states can be queried again after login, and follow flags are
 * cleared on logout or kick-off.
 */
package com.yy.mobile.ui.home.navto;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.meplus.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.share.BaseCopyClickListener;
import com.yy.mobile.share.BasePlatform;
import com.yy.mobile.share.BasePlatformActionListener;
import com.yy.mobile.share.BaseShareContentCustomizeCallback;
import com.yy.mobile.share.ShareApi;
import com.yy.mobile.share.ShareRequest;
import com.yy.mobile.ui.home.HomeTimeUtil;
import com.yy.mobile.ui.mobilelive.LiveStatistics;
import com.yy.mobile.ui.refreshutil.Refreshable;
import com.yy.mobile.ui.subscribeNotify.SubscribedNotify;
import com.yy.mobile.ui.utils.UiUtils;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.DateFormats;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ServiceLocator;
import com.garvato.core.AppConstants;
import com.garvato.core.live.LiveCore.ILiveCoreClient;
import com.garvato.core.live.LiveCore.LiveNavClient;
import com.garvato.core.live.LiveCore.BookingState;
import com.garvato.core.live.livedata.PreviewInfo;
import com.garvato.core.share.ShareCore;
import com.garvato.core.statistic.StatisticCore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Besides the list page, the fragment is a Refreshable, so refresh() can be called from outside to
 * jump to the top and reload the first page.
 */
public class PreviewFragment extends PagerFragment implements Refreshable {

    /**
     * Argument key for the row to expand on the first successful load; the value -100 also
     * switches every request to queryAllPreviews.
     */
    public static final String KEY_EXPAND_ID = "key_expand_id";
    /**
     * Stays 0 when no arguments were set, and becomes -1 when arguments exist without this key; it
     * is passed unchanged to setExpandPosition on the first load.
     */
    private int expandId;
    private boolean isExpandAll;
    private PullToRefreshListView listView;
    private PreviewAdapter adapter;
    private EndlessListScrollListener scrollListener;
    /**
     * Page number of the last request: refreshPreviews resets it to initialPage and
     * loadMorePreviews increments it before asking, and nothing steps it back when a request
     * fails.
     */
    private int page = 1;
    private final int initialPage = 1;
    /**
     * True from onCreate until the first non-empty result, so only that result expands expandId;
     * later refreshes expand row 0 instead.
     */
    private boolean isFirstLoad;
    /**
     * True when the last non-empty result was a load-more, which keeps the current scroll position
     * instead of jumping to the expanded row.
     */
    private boolean isLoadMore;
    /**
     * Event ids of every loaded row, cleared on a refresh and appended on a load-more; used both
     * to query booking states and to ignore booking results for events not in the list.
     */
    private List<Integer> reservedEventIds = new ArrayList<Integer>();
    /**
     * Taken from the t argument of the last successful onPreviewInfo; it stops the endless
     * listener from asking for more pages.
     */
    private boolean isAllLoaded = false;
    /**
     * Replaced by computeImageHeight in onCreateView before any row holder reads it, so the 405
     * default is only a placeholder value.
     */
    private int imageHeight = 405;
    /**
     * Pattern used only for the start time placed in the share text.
     */
    private SimpleDateFormat dateFormat = DateFormats.getDateFormat("MM月dd日 H:mm");
    /**
     * Tracks whether the fragment is paused so a successful booking does not pop up the push
     * prompt while it is off screen.
     */
    private boolean isPaused = false;

    /**
     * Shared by the share callbacks: onShare or the copy click sets it, and onComplete reports
     * whatever value was set last.
     */
    String channelCode = "00";
    /**
     * Posted by every request and removed when onPreviewInfo arrives; if it fires first, the
     * spinners stop and the user gets a toast when rows are already shown, or the network error
     * page when the list is empty.
     */
    private Runnable timeoutTask = new Runnable() {

        @Override
        public void run() {
            stopRefreshing();
            if (adapter != null && adapter.getCount() > 0) {
                checkNetToast();
            } else {
                showNetworkErr();
            }
        }
    };
    /**
     * Share text used when the preview has no title.
     */
    public static String defaultShareText = "这个YY直播有点意思！千万别点错！";
    /**
     * Fallback share-text template when ShareCore returns none; its three placeholders are filled
     * in share().
     */
    private static String defaultShareTemplate = "《${objectTitle}》将在${startTime}准时开播！${shareWord}";

    /**
     * Retry action for both the load and the no-data status views: it shows the loading state
     * again and reloads the first page.
     */
    View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showLoading();
            refreshPreviews();
        }
    };

    /**
     * Builds the fragment with the expand id in its arguments, so the value survives recreation of
     * the fragment.
     */
    public static PreviewFragment newInstance(int expandId) {
        PreviewFragment fragment = new PreviewFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_EXPAND_ID, expandId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        isFirstLoad = true;
        Bundle args = getArguments();
        if (args != null) {
            expandId = args.getInt(KEY_EXPAND_ID, -1);
            // -100 marks the "expand all" mode that requests every preview at once instead of page
            // by page.
            isExpandAll = expandId == -100;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = inflater.inflate(R.layout.fa, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.a3y);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshPreviews();
            }
        });
        // Must run before the adapter exists, because createHolder sizes each cover image from
        // imageHeight.
        computeImageHeight();
        adapter = new PreviewAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.getRefreshableView().setSelector(R.drawable.e3);

        // The endless listener drives the load-more footer inside the status layout and calls back
        // here when the list nears its end.
        scrollListener = new EndlessListScrollListener((StatusLayout) view.findViewById(R.id.a3x));
        scrollListener.setThreshold(3);
        scrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public boolean shouldLoadData() {
                // More pages are requested only while the network check passes and the last answer
                // did not mark the list as complete.
                return checkNetToast() && !isAllLoaded;
            }

            @Override
            public void onLoadData() {
                if (checkNetToast()) {
                    loadMorePreviews();
                } else {
                    // Without network no request is made, so both indicators are closed here or
                    // they would keep spinning.
                    scrollListener.onLoadComplete();
                    listView.onRefreshComplete();
                }
            }
        });
        listView.setOnScrollListener(scrollListener);

        // The first page is requested as soon as the view exists; onPreviewInfo clears the loading
        // state.
        showLoading(view);
        refreshPreviews();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
    }

    @Override
    public void onPageScrollComplete(int pageIndex) {
        super.onPageScrollComplete(pageIndex);

        // When the pager settles on this page and it still has no rows, the list is reloaded, but
        // only when the network is up.
        if (adapter != null && adapter.getCount() == 0) {
            if (isNetworkAvailable()) {
                refreshPreviews();
            }
        }
    }

    private void requestPreviews() {
        // The timeout is posted before the query; since Handler.removeCallbacks drops every
        // pending post of the same Runnable, one answer cancels the timeouts of all overlapping
        // requests.
        getHandler().postDelayed(timeoutTask, 10000);
        if (isExpandAll) {
            ServiceLocator.getCore(LiveNavClient.class).queryAllPreviews();
        } else {
            ServiceLocator.getCore(LiveNavClient.class).queryPreviews(page);
        }
    }

    private void refreshPreviews() {
        page = initialPage;
        requestPreviews();
    }

    private void loadMorePreviews() {
        ++page;
        requestPreviews();
    }

    /**
     * Closes both the pull-to-refresh header and the endless footer; the null checks cover a
     * timeout firing before the view was created.
     */
    private void stopRefreshing() {
        if (listView != null) {
            listView.onRefreshComplete();
        }
        if (scrollListener != null) {
            scrollListener.onLoadComplete();
        }
    }

    /**
     * Builds a ShareRequest from the preview, filling title and text from ShareCore templates with
     * built-in fallbacks, and opens the share UI; platform-specific text and channel codes are set
     * in the callback just before sending.
     */
    public void share(final PreviewInfo previewInfo) {
        ShareApi shareApi = CoreApiManager.getInstance().getApi(ShareApi.class);
        if (shareApi == null) {
            Logger2.error("share", "shareapi is null");
            return;
        }
        // The link is the preview share base plus the preview id and owner uid, and it is used for
        // the url, the title url and the copied text alike.
        final String shareUrl = AppConstants.PREVIEW_SHARE_URL + previewInfo.id + ".html?u=" + previewInfo.uid;

        ShareRequest share = new ShareRequest();
        String title = previewInfo == null ? "" : previewInfo.title;
        String objectTitle = ServiceLocator.getCore(ShareCore.class).getShareTemplate(3, 1, 2);
        // With no template, the placeholder alone is used, so the replace below yields the bare
        // title: a title of "Night Show" becomes share.title "Night Show".
        if(StringUtils.isEmpty(objectTitle)){
            objectTitle = "${objectTitle}";
        }
        if(StringUtils.isEmpty(title)){
            share.title = "吃瓜小视频";
        }else {
            share.title = objectTitle.replace("${objectTitle}", title);
        }
        // Template for the body text, filled with the title, the start time and a share word.
        String shareWord = ServiceLocator.getCore(ShareCore.class).getShareTemplate(3, 1, 4);
        if (StringUtils.isEmpty(shareWord)) {
            shareWord = defaultShareTemplate;
        }

        // Without a title the fixed default text is used and no templates are filled; otherwise
        // all three placeholders are replaced in the chosen template.
        String shareText = "";
        if(StringUtils.isEmpty(title)){
            shareText = defaultShareText;
        }else {
            String word = ServiceLocator.getCore(ShareCore.class).getShareTemplate(3, 1, 0);
            if(StringUtils.isEmpty(word)){
                word = "吃瓜小视频，看跳舞，上吃瓜!";
            }
            String startTime = "";
            // A start time that cannot be formatted is logged and left empty, so the share still
            // goes out with that placeholder blank.
            try {
                startTime = previewInfo == null ? "" : dateFormat.format(previewInfo.timeStart);
            } catch (Throwable e) {
                Logger2.error(this, "convert to date error e=" + e);
            }
            shareText = shareWord.replace("${objectTitle}", title)
                    .replace("${shareWord}", word)
                    .replace("${startTime}", startTime);
        }
        share.text = shareText;

        share.context = this.getContext();
        share.showText = true;
        share.imageUrl = previewInfo.thumb;
        share.notificationIcon = R.drawable.ly;
        share.url = shareUrl;
        share.titleUrl = shareUrl;
        // Without a thumbnail URL, a bundled drawable is decoded and sent as image data instead.
        if (StringUtils.isEmpty(share.imageUrl)) {
            Logger2.info(this, "no imageurl, use default.");
            share.imageData = BitmapFactory.decodeResource(getResources(), R.drawable.m2);
        }

        // Copying the link is also counted as a share click, under channel code 06.
        share.copyClickListener = new BaseCopyClickListener() {
            @Override
            public String makeCopyText() {
                return shareUrl;
            }

            @Override
            public void onClick(View view) {
                super.onClick(view);
                channelCode = "06";
                LiveStatistics.reportShareClick(channelCode, 11);//复制链接
            }
        };

        // shareText is assigned more than once, so the anonymous callback needs this
        // single-assignment copy to capture.
        final String shareTextCopy = shareText;
        // Runs per chosen platform just before sending: it adjusts the text or title for two
        // platforms, picks the channel code and reports the click.
        BaseShareContentCustomizeCallback callback = new BaseShareContentCustomizeCallback() {
            @Override
            public boolean onShare(BasePlatform platform, BasePlatform.ShareParams paramsToShare) {
                String platformName = platform.getName() == null ? "" : platform.getName();
                Logger2.info(this, "platformName=" + platformName);
                if (platformName.equals(shareApi.getSinaWeiboName())) {// 新浪
                    String prefix = ServiceLocator.getCore(ShareCore.class).getShareTemplate(3, 1, 1);
                    if (StringUtils.isEmpty(prefix)) {
                        prefix = "#吃瓜小视频#";
                    }
                    paramsToShare.setText(prefix + shareTextCopy + " @手机YY");
                    channelCode = "00";
                } else if (platformName.equals(shareApi.getWechatMomentsName())) {// 朋友圈
                    paramsToShare.setTitle(shareTextCopy);
                    channelCode = "02";
                } else if ("QZone".equals(platformName)) {
                    channelCode = "05";
                } else if ("QQ".equals(platformName)) {
                    channelCode = "04";
                } else if (platformName.equals(shareApi.getWechatName())) {// 微信好友
                    channelCode = "01";
                }
                LiveStatistics.reportShareClick(channelCode, 11);//点击
                return false;
            }
        };

        // Only success is reported, under the channel code the callbacks set; errors and cancels
        // are ignored.
        shareApi.showShare(this.getContext(), share, callback, new BasePlatformActionListener() {
            @Override
            public void onComplete(BasePlatform platform, int action, HashMap<String, Object> hashMap) {
                LiveStatistics.reportShareSuccess(channelCode, 11);
            }

            @Override
            public void onError(BasePlatform platform, int action, Throwable throwable) {

            }

            @Override
            public void onCancel(BasePlatform platform, int action) {

            }
        });
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return retryClickListener;
    }

    @Override
    public View.OnClickListener getNoMobileLiveDataListener() {
        return retryClickListener;
    }

    @CoreEvent(coreClientClass = ILiveCoreClient.class)
    public void onPreviewInfo(int errno, ArrayList<PreviewInfo> previewInfos, int refreshOrLoadMore, int t) {
        // The answer has arrived, so the pending timeout must not fire and show a second error.
        getHandler().removeCallbacks(timeoutTask);

        scrollListener.onLoadComplete();
        listView.onRefreshComplete();

        hideStatus();

        // errno -1 or a null list counts as failure: rows already shown stay and only a toast
        // appears, while an empty list shows the network error page.
        if (previewInfos == null || errno == -1) {
            if (adapter != null && adapter.getCount() > 0) {
                checkNetToast();
            } else {
                showNetworkErr();
            }
            return;
        }

        // t == 1: no further pages are loaded.
        isAllLoaded = t == 1;

        // An empty page clears the list and shows the no-data view only on a refresh; an empty
        // load-more leaves the rows as they are, with isAllLoaded already updated above.
        if (previewInfos.size() == 0) {
            if (refreshOrLoadMore == 1) {
                adapter.clearItems();
                showNoData(R.drawable.aam, "暂无预告，请稍后再来");
            }
            return;
        }

        // A refresh replaces the rows; a load-more appends them, and a footer row follows when
        // this was the last page.
        adapter.addItems(previewInfos, refreshOrLoadMore == 1, isAllLoaded);
        isLoadMore = refreshOrLoadMore != 1;

        // Later refreshes reset the expanded position to 0; a load-more keeps it.
        if (isFirstLoad) {
            //make the preview expand in the first loading.
            ServiceLocator.getCore(LiveNavClient.class).setExpandPosition(expandId, true);
            // Cleared so that only the first result applies the caller's expand id.
            isFirstLoad = false;
        } else if (refreshOrLoadMore == 1) {
            ServiceLocator.getCore(LiveNavClient.class).setExpandPosition(0, false);
        }

        // On refresh the id list restarts so it mirrors the rows now in the adapter.
        if (refreshOrLoadMore == 1) {
            reservedEventIds.clear();
        }
        for (PreviewInfo previewInfo : previewInfos) {
            reservedEventIds.add(previewInfo.eventId);
        }

        // Query the reservation states of the loaded events.
        if (CoreManager.getAuthCore().isLogined() && !StringUtils.isEmptyList(reservedEventIds)) {
            // The selection jump is left to onReservationProgramReq, which runs once the booking
            // states arrive.
            CoreManager.getCore(LiveNavClient.class).queryReservations(reservedEventIds);
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
            // +1 because of Header View. A load-more keeps the scroll position.
            if (!isLoadMore) {
                listView.getRefreshableView().setSelection(ServiceLocator.getCore(LiveNavClient.class).getExpandPosition() + 1);
            }
        }
    }

    @CoreEvent(coreClientClass = ILiveCoreClient.class)
    public void onReservationProgramReq(Map<Integer, Boolean> subscribeState) {
        // Applies the returned booking flags to the loaded rows and redraws them.
        adapter.updateReservations(subscribeState);
        // +1 because of Header View.
        if (!isLoadMore) {
            listView.getRefreshableView().setSelection(ServiceLocator.getCore(LiveNavClient.class).getExpandPosition() + 1);
        }
    }

    @Override
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        // After login, the booking states of the rows already loaded are fetched; nothing is
        // queried while the list is empty.
        if (!StringUtils.isEmptyList(reservedEventIds)) {
            CoreManager.getCore(LiveNavClient.class).queryReservations(reservedEventIds);
        }
    }

    @Override
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLogout() {
        // Logged-out users have no bookings, so every follow flag is reset and the rows redrawn.
        adapter.clearFollowStates();
    }

    @Override
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onKickOff(byte[] kickoffContext, int reason) {
        // A kick-off ends the session the same way a logout does, so the follow flags are reset
        // too.
        adapter.clearFollowStates();
    }

    @CoreEvent(coreClientClass = ILiveCoreClient.class)
    public void onReservationProgramResult(boolean isSuccess, int eventId, Uint32 operation) {
        // A result is applied only if it succeeded and its event is in the loaded list; a failure
        // re-enables the pending button so the user can try again.
        if (isSuccess && !StringUtils.isEmptyList(reservedEventIds)
                && reservedEventIds.contains(eventId)) {
            // SUBSCRIBE means a new booking; any other operation is treated as a cancel.
            boolean isSubscribe = operation == BookingState.BookingStateValue.SUBSCRIBE;
            adapter.updateFollowState(eventId, isSubscribe);
            if (isSubscribe) {
                if (!isPaused) {
                    // The push prompt appears only while the fragment is resumed; the statistic is
                    // reported either way.
                    SubscribedNotify.getInstance().showPushPopup(getContext(), SubscribedNotify.TYPE.Booking);
                }
                CoreManager.getCore(StatisticCore.class).reportEvent(CoreManager.getAuthCore().getUserId(), "1913", "0001");
            } else {
                CoreManager.getCore(StatisticCore.class).reportEvent(CoreManager.getAuthCore().getUserId(), "50012", "0001");
            }
        } else if (!isSuccess && adapter.pendingFollowButton != null) {
            adapter.pendingFollowButton.setEnabled(true);
        }
    }

    @Override
    public void refresh() {
        if (listView != null) {
            // The jump to the top is posted 10 ms later, after the list has handled the current
            // frame, while the reload starts at once.
            getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    listView.getRefreshableView().setSelection(0);
                }
            }, 10);
            refreshPreviews();
        }
    }

    private void computeImageHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // A 16:9 cover matching the screen width: 1080 px wide gives 1080 * 9 / 16 = 607 px, since
        // the integer division drops the half pixel.
        imageHeight = displayMetrics.widthPixels * 9 / 16;
    }

    /**
     * Backs the list with one PreviewInfo per row; view type 0 is a preview card and type 1 is the
     * footer added after the last page.
     */
    private class PreviewAdapter extends BaseAdapter {

        private List<PreviewInfo> previews = new ArrayList<PreviewInfo>();
        private TextView pendingFollowButton;
        private Context context;

        public PreviewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return previews.size();
        }

        @Override
        public Object getItem(int position) {
            return getPreviewAt(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids; every row reports 0.
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // The row type comes from the PreviewInfo itself, so the footer built in addItems
            // reports type 1.
            return getPreviewAt(position).viewType;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        public PreviewInfo getPreviewAt(int i) {
            return previews.get(i);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final PreviewInfo previewInfo = getPreviewAt(position);
            // The expanded index is read from LiveNavClient on every bind, so a change there shows
            // up after notifyDataSetChanged.
            final boolean isSelected = ServiceLocator.getCore(LiveNavClient.class).getExpandPosition() == position;
            switch (previewInfo.viewType) {
                case 0: {
                    ViewHolder holder;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.ad, parent, false);
                        holder = createHolder(convertView);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }

                    bindHolder(holder, isSelected, previewInfo);

                    // The listener is set again on each bind so it captures this row's position
                    // and selection state; clicking the row that is already expanded does nothing.
                    holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isSelected) {
                                ServiceLocator.getCore(LiveNavClient.class).setExpandPosition(position, false);
                                notifyDataSetChanged();
                                CoreManager.getCore(StatisticCore.class).reportEvent(CoreManager.getAuthCore().getUserId(), "1913", "0003");
                                // Adapter positions are offset by one in the ListView because of
                                // the header view.
                                scrollItemIntoView(position + 1);
                            }
                        }
                    });
                }
                break;
                case 1:
                    // The footer has no holder and is inflated anew on every bind.
                    convertView = LayoutInflater.from(context).inflate(R.layout.ab, parent, false);
                    break;
            }

            return convertView;
        }

        /**
         * Null input is ignored; with isClearOldData the old rows go first, and with isAllLoaded a
         * footer PreviewInfo of view type 1 is appended after the new rows.
         */
        public void addItems(List<PreviewInfo> newPreviews, boolean isClearOldData, boolean isAllLoaded) {
            if (newPreviews == null)
                return;

            if (isClearOldData) {
                clearItems();
            }

            previews.addAll(newPreviews);

            if (isAllLoaded) {
                PreviewInfo footer = new PreviewInfo();
                footer.viewType = 1;
                previews.add(footer);
            }
        }

        /**
         * Clears only the local flags and redraws; booking counts are left unchanged.
         */
        public void clearFollowStates() {
            if (!StringUtils.isEmptyList(previews)) {
                for (PreviewInfo previewInfo : previews) {
                    previewInfo.isFollow = false;
                }
                notifyDataSetChanged();
            }
        }

        public void clearItems() {
            previews.clear();
            notifyDataSetChanged();
        }

        /**
         * Changes the first row with this event id: a booking raises fans by one, and a cancel
         * lowers it but never below 0, so 0 stays 0. The pending button is then re-enabled even
         * when no row matched.
         */
        public void updateFollowState(int eventId, boolean isSubscribe) {
            if (StringUtils.isEmptyList(previews)) {
                return;
            }

            for (PreviewInfo previewInfo : previews) {
                if (previewInfo.eventId == eventId) {
                    previewInfo.isFollow = isSubscribe;
                    if (isSubscribe) {
                        ++previewInfo.fans;
                    } else {
                        if (previewInfo.fans > 0) {
                            --previewInfo.fans;
                        }
                    }
                    break;
                }
            }

            if (pendingFollowButton != null) {
                pendingFollowButton.setEnabled(true);
            }

            notifyDataSetChanged();
        }

        /**
         * Only rows whose event id appears in the map change; rows missing from it keep their
         * current flag, and an empty map leaves every flag as it is.
         */
        public void updateReservations(Map<Integer, Boolean> subscribeStates) {
            if (StringUtils.isEmptyList(previews)) {
                return;
            }

            if (!StringUtils.isEmptyMap(subscribeStates)) {
                for (PreviewInfo previewInfo : previews) {
                    if (subscribeStates.containsKey(previewInfo.eventId)) {
                        previewInfo.isFollow = subscribeStates.get(previewInfo.eventId);
                    }
                }
            }

            notifyDataSetChanged();
        }

        /**
         * Looks up each child view once per recycled row and gives the cover a fixed height of
         * imageHeight at full width.
         */
        ViewHolder createHolder(View convertView) {
            ViewHolder holder = new ViewHolder();
            holder.rootView = convertView.findViewById(R.id.eh);
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.ei);
            holder.followButton = (TextView) convertView.findViewById(R.id.ej);
            holder.timeText = (TextView) convertView.findViewById(R.id.ek);
            holder.titleText = (TextView) convertView.findViewById(R.id.em);
            holder.bizText = (TextView) convertView.findViewById(R.id.en);
            holder.coverLayout = (RelativeLayout) convertView.findViewById(R.id.eo);
            holder.coverImage = (RecycleImageView) convertView.findViewById(R.id.ep);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imageHeight);
            holder.coverImage.setLayoutParams(lp);
            holder.videoIcon = (RecycleImageView) convertView.findViewById(R.id.eq);
            holder.descText = (TextView) convertView.findViewById(R.id.er);
            holder.cycleTipsText = (TextView) convertView.findViewById(R.id.es);
            holder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.eu);
            holder.shareButton = (RecycleImageView) convertView.findViewById(R.id.ev);
            return holder;
        }

        /**
         * Fills a card: the time and booking count, title and category are always shown, while the
         * cover, description, repeat tips, share button and video icon appear only on the expanded
         * row.
         */
        void bindHolder(final ViewHolder holder, final boolean isSelected, final PreviewInfo previewInfo) {
            holder.timeText.setText(HomeTimeUtil.formatStartTime(previewInfo.timeStart)
                    + "      " + String.valueOf(previewInfo.fans) + "人预订");
            holder.titleText.setText(previewInfo.title);
            String bizText = HomeTimeUtil.formatNavName(previewInfo.biz);
            holder.bizText.setText(bizText);
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                // Holds the row's preview for the click, so the decision uses the row as it was
                // bound.
                PreviewInfo previewCopy = previewInfo;

                @Override
                public void onClick(View v) {
                    // Order of checks: log in first; booking one's own preview only shows a toast;
                    // a booked preview asks for confirmation before cancelling; otherwise it books
                    // at once.
                    if (!CoreManager.getAuthCore().isLogined()) {
                        UiUtils.toLogin(getActivity(), true, false);
                    } else if (ServiceLocator.getCore(IAuthCore.class).getUserId() == previewCopy.uid) {
                        Toast.makeText(getContext(), context.getResources().getString(R.string.ax4), Toast.LENGTH_SHORT).show();
                    } else if (previewCopy.isFollow) {
                        SubscribedNotify.getInstance().showCancelFollowDialog(context, SubscribedNotify.TYPE.Booking, new SubscribedNotify.SubscribeResultListener() {
                            @Override
                            public void onSubscribeResult(boolean isOK) {
                                if (isOK) {
                                    // The button stays disabled until a result for a listed event
                                    // or a failed result re-enables it, which blocks repeated requests.
                                    holder.followButton.setEnabled(false);
                                    pendingFollowButton = holder.followButton;
                                    Uint32 cancel = BookingState.BookingStateValue.CANCEL;
                                    ServiceLocator.getCore(LiveNavClient.class).reserveProgram(previewCopy.eventId, cancel);
                                }
                            }
                        });
                    } else {
                        Uint32 subscribe = BookingState.BookingStateValue.SUBSCRIBE;
                        holder.followButton.setEnabled(false);
                        pendingFollowButton = holder.followButton;
                        ServiceLocator.getCore(LiveNavClient.class).reserveProgram(previewCopy.eventId, subscribe);
                    }
                }
            });

            // Text, color and background of the follow button are derived from isFollow on every
            // bind.
            updateFollowButton(holder, previewInfo);

            // The expanded row gets the highlighted background and its extra sections; cycleTips
            // and desc are hidden individually when empty.
            if (isSelected) {
                holder.contentLayout.setBackgroundColor(getResources().getColor(R.color.l));
                holder.coverLayout.setVisibility(View.VISIBLE);
                holder.descText.setVisibility(View.VISIBLE);
                holder.shareLayout.setVisibility(View.VISIBLE);
                if (StringUtils.isEmpty(previewInfo.cycleTips)) {
                    holder.cycleTipsText.setVisibility(View.GONE);
                } else {
                    holder.cycleTipsText.setVisibility(View.VISIBLE);
                    holder.cycleTipsText.setText(previewInfo.cycleTips);
                }

                if (StringUtils.isEmpty(previewInfo.desc)) {
                    holder.descText.setVisibility(View.GONE);
                } else {
                    holder.descText.setVisibility(View.VISIBLE);
                    holder.descText.setText(previewInfo.desc);
                }

                holder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share(previewInfo);
                        CoreManager.getCore(StatisticCore.class).reportEvent(CoreManager.getAuthCore().getUserId(), "1906", "0013");
                    }
                });
                ImageLoader.getInstance().loadImage(previewInfo.thumb,
                        holder.coverImage, ImageOptions.defaultOptions(), R.drawable.wi);
                // previewType 1 marks a preview with a video; the icon opens the player with the
                // preview's video.
                if (previewInfo.previewType == 1) {
                    holder.videoIcon.setVisibility(View.VISIBLE);
                    holder.videoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UiUtils.toVideoPlayer((Activity) context, previewInfo.video);
                        }
                    });
                } else {
                    holder.videoIcon.setVisibility(View.GONE);
                }
            } else {
                // Collapsed rows hide every optional section, so a recycled view from an expanded
                // row does not keep them visible.
                holder.contentLayout.setBackgroundColor(getResources().getColor(R.color.hz));
                holder.coverLayout.setVisibility(View.GONE);
                holder.descText.setVisibility(View.GONE);
                holder.cycleTipsText.setVisibility(View.GONE);
                holder.shareLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Two states only: booked uses one label, color and background, and not booked uses the
         * other set.
         */
        void updateFollowButton(ViewHolder holder, PreviewInfo previewInfo) {
            if (previewInfo.isFollow) {
                holder.followButton.setText(getResources().getString(R.string.tq));
                holder.followButton.setTextColor(getResources().getColor(com.lib_zxing.R.color.txt_color_four));
                holder.followButton.setBackgroundResource(R.drawable.gj);
            } else {
                holder.followButton.setText(getResources().getString(R.string.to));
                holder.followButton.setTextColor(getResources().getColor(com.lib_zxing.R.color.txt_color_two));
                holder.followButton.setBackgroundResource(R.drawable.x);
            }
        }
    }

    /**
     * Child views of a card, kept in the row's tag so rebinding skips the view lookups.
     */
    private class ViewHolder {
        View rootView;
        RelativeLayout contentLayout;
        TextView followButton;
        TextView timeText;
        TextView titleText;
        TextView bizText;
        RelativeLayout coverLayout;
        RecycleImageView coverImage;
        RecycleImageView videoIcon;
        TextView descText;
        TextView cycleTipsText;
        RelativeLayout shareLayout;
        RecycleImageView shareButton;
    }

    /**
     * Scrolls one step toward an item that sits within two rows of a screen edge, choosing the
     * closer edge. Example: position 5 with rows 4 to 10 visible gives 1 row above and 5 below, so
     * the list scrolls by -1; when both distances are equal, it does not scroll.
     */
    private void scrollItemIntoView(int position) {
        if (listView == null || listView.getRefreshableView() == null)
            return;
        int firstVisible = position - listView.getRefreshableView().getFirstVisiblePosition();
        int lastVisible = listView.getRefreshableView().getLastVisiblePosition() - position;

        if (firstVisible < lastVisible) {
            if (firstVisible < 2) {
                listView.getRefreshableView().smoothScrollByOffset(-1);
            }
        } else if (firstVisible > lastVisible) {
            if (lastVisible < 2) {
                listView.getRefreshableView().smoothScrollByOffset(1);
            }
        }
    }
}
