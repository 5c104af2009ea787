/*
 * Shows a pull-to-refresh list of the channels that belong to one user: either the logged-in user
 * or another user identified by the uid argument. Loading starts in onCreateView through
 * loadChannels. The channel core answers through the CoreEvent callbacks onQueryMyChannel or
 * onQueryChannelListById, and both feed renderChannels. renderChannels sorts rows by role, inserts
 * title rows and refreshes the adapter. A six-second timeoutRunnable ends the spinners and shows a
 * reload view if no reply arrives. After a non-empty result, live status is requested per channel
 * and applied in onQueryChannelLivingStatusRsp.
 */
package com.yy.mobile.ui.profile.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.meplus.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.common.NoDataButtonFragment;
import com.yy.mobile.ui.utils.ChannelStatistics;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.channelout.IChannelOutClient;
import com.garvato.core.channel.channelout.ChannelIdPair;
import com.garvato.core.channel.channelout.ChannelOutClient;
import com.garvato.core.profile.MyChannelInfo;
import com.garvato.core.profile.MyChannelTitltInfo;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**UID是 >0 时表示查看别人的频道；其中newInstance需要传跟上级页面来源统计ID字段，看是哪里跳过来，用于统计
 * ==0时，表示自己的,
 * */
public class MyChannelFragment extends BaseFragment {

    private static final String TAG = "MyChannelFragment";

    /**
     * Compared with the logged-in uid to decide isSelf. onLoginSucceed replaces it only while it
     * is still 0.
     */
    private long userId;
    private static final String EXTRA_UID = "uid";
    public static final String STATISTIC_ID = "statisticID";
    private String statisticId;
    private PullToRefreshListView listView;
    private View rootView;
    private boolean isSelf;
    private ChannelListAdapter adapter;
    private EndlessListScrollListener scrollListener;
    private UserInfo userInfo;

    /**
     * Set from each result. While true, shouldLoadData refuses further paging loads.
     */
    private boolean isEndReached = false;
    /**
     * True means the next renderChannels call replaces the list. False (set only by paging) means
     * new rows are appended after the real rows already shown.
     */
    private boolean isRefreshing = true;

    /**
     * Runs six seconds after loadChannels unless a result callback removes it first. It stops both
     * loading indicators. It shows a reload view only when the list is still empty, so a slow
     * reply never hides rows already on screen.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            hideStatus();
            scrollListener.onLoadComplete();
            listView.onRefreshComplete();
            if (adapter.getChannels() == null || adapter.getChannels().isEmpty()) {
                // For the user's own list, the first reload variant is shown when the auth core
                // reports a lost connection with a login still held; otherwise the second variant
                // is shown.
                if(!isSelf)
                    showReload(rootView, R.drawable.r9, R.string.ah);
                else {
                    if(CoreManager.getAuthCore().isDisconnectButHaveLogined())
                        showReload(rootView, R.drawable.r9, R.string.ah);
                    else
                        showReload(rootView, R.drawable.ta, R.string.ie);
                }
            }
        }
    };

    /**
     * The uid and statistic id travel in the arguments bundle so they survive fragment recreation.
     * The statistic id is later passed to NavigationUtils.toChannel when a row is clicked.
     */
    public static MyChannelFragment newInstance(long uid, String statisticID) {
        MyChannelFragment fragment = new MyChannelFragment();

        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_UID, uid);
        bundle.putString(STATISTIC_ID, statisticID);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fq, container, false);
        userId = getArguments().getLong(EXTRA_UID);
        statisticId = getArguments().getString(STATISTIC_ID);
        // The list counts as the user's own when the requested uid equals the logged-in uid. With
        // no login, both may be 0.
        isSelf = userId == CoreManager.getAuthCore().getUserId() ? true : false;
        // For another user, cached profile info is used when present. Otherwise a detail request
        // is sent and the answer arrives in onRequestDetailUserInfo.
        if(!isSelf && userId>0) {
            userInfo = CoreManager.getUserCore().getCachedUserInfo(userId);
            if (userInfo == null) {
                // 缓存中没有，所以主动拉取一次
                CoreManager.getUserCore().requestDetailUserInfo(userId, false);
            }
        }else  if(isSelf)
            userInfo = CoreManager.getUserCore().getCurrentUserInfo();
        // Views must exist before loading, because the offline cache path in loadChannels renders
        // synchronously into the adapter, list and scroll listener.
        initViews(rootView);
        showLoadingAndLoad(rootView);
        return rootView;
    }

    private void initViews(View contentView) {
        listView = (PullToRefreshListView) contentView.findViewById(R.id.a6j);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setScrollingWhileRefreshingEnabled(true);
        adapter = new ChannelListAdapter(getActivity());
        adapter.setSelf(isSelf);
        listView.setAdapter(adapter);
        if(userInfo!=null)
            adapter.setUserInfo(userInfo);

        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if(!NetworkUtils.isNetworkAvailable(getContext())) {
                    Toast.makeText(getContext(), R.string.be, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Adapter positions exclude list header views, so the header count is subtracted
                // first. Title rows are not channels and do nothing when tapped.
                MyChannelInfo myChannelInfo = adapter.getChannelInfo(position - listView.getRefreshableView().getHeaderViewsCount());
                if (myChannelInfo instanceof MyChannelTitltInfo)
                    return;
                if (myChannelInfo != null) {
                    Logger2.info(TAG, "toChannel getTopSid = " + myChannelInfo.getTopSid() + " info.getSubSid() = " + myChannelInfo.getSubSid());
                    NavigationUtils.toChannel(getContext(), myChannelInfo.getTopSid(), myChannelInfo.getSubSid(), statisticId);
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!checkNetToast()) {
                    // Without network, the refresh indicator is closed after 500 ms instead of at
                    // once, and no load or timeout is started.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 500);
                    return;
                }
                // A pull-down is a full reload, so renderChannels will clear the existing rows.
                isRefreshing = true;
                loadChannels();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        scrollListener = new EndlessListScrollListener((StatusLayout)contentView.findViewById(R.id.k_));
        scrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                // Paging appends, so renderChannels must keep the rows already shown.
                isRefreshing = false;
                loadChannels();
            }

            @Override
            public boolean shouldLoadData() {
                // Paging stops once the end was reported or the network is down. The load footer
                // is reset after a short delay, and false is returned so onLoadData is not called.
                if(isEndReached || !isNetworkAvailable()) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollListener.onLoadComplete();
                        }
                    }, 500);
                    return false;
                }
                return true;
            }
        });

        listView.setOnScrollListener(scrollListener);
    }

    /**
     * Removing the pending callback first keeps only one timeout active, so repeated loads restart
     * the six-second window rather than stacking it.
     */
    private void scheduleTimeout() {
        getHandler().removeCallbacks(timeoutRunnable);
        getHandler().postDelayed(timeoutRunnable, 6 * 1000);
    }

    /**
     * Online, the request goes to the own-list query or the by-id query, and the answer comes back
     * as a CoreEvent. Offline, the user's own list is replayed from MyChannelCache. Another user's
     * list shows the reload view instead. Without a cache, the user's own list shows nothing until
     * the timeout fires.
     */
    private void loadChannels() {
        if(!isNetworkAvailable()) {
            if (isSelf && MyChannelCache.getInstance().getChannels() != null) {
                // 无网络时使用缓存的频道列表
                isRefreshing = true;
                // The replay goes through the same callback as a server reply, with rescode 0 and
                // end-reached false. isRefreshing is forced so the cached rows replace the current
                // rows instead of being appended.
                onQueryMyChannel(0, CoreManager.getAuthCore().getUserId(), MyChannelCache.getInstance().getChannels(), false);
            } else if(!isSelf){
                showReload(rootView, R.drawable.r9, R.string.ah);
            }
        }else {
            if (isSelf) {
                CoreManager.getCore(ChannelOutClient.class).queryMyChannelList();
            } else
                CoreManager.getCore(ChannelOutClient.class).queryChannelListById(userId);
        }
        // This also runs after the synchronous cache replay. The timeout then fires later but
        // finds a non-empty list, so it only stops the indicators.
        scheduleTimeout();
    }

    /**
     * Mutates the passed list: it prepends kept rows, sorts them and inserts title rows before
     * copying everything into the adapter. A null list changes nothing, including the loading
     * indicators.
     */
    private synchronized void renderChannels(List<MyChannelInfo> channels,boolean isEndReached) {
        if(channels != null) {
            if(isRefreshing)
                adapter.getChannels().clear();
            else {
                // On a paging load, the old real rows are placed ahead of the new ones. Old title
                // rows are dropped because titles are rebuilt for the merged list. Duplicates are
                // not filtered.
                List<MyChannelInfo> shown = new ArrayList<>();
                for (MyChannelInfo info : adapter.getChannels())
                    if (!(info instanceof MyChannelTitltInfo))
                        shown.add(info);
                channels.addAll(0, shown);
                adapter.getChannels().clear();
            }
            this.isEndReached = isEndReached;
            // Sorts by role, highest first. Example: roles [100, 255, 255] become [255, 255, 100].
            Collections.sort(channels, new Comparator() {
                public int compare(Object obj1, Object obj2) {
                    return compareByRole((MyChannelInfo)obj1, (MyChannelInfo)obj2);
                }

                public int compareByRole(MyChannelInfo e1, MyChannelInfo e2) {
                    return e1.getRole() > e2.getRole() ? -1 : (e1.getRole() == e2.getRole() ? 0 : 1);
                }
            });
            // count ends up as the number of role-255 rows, which is the index where the second
            // title goes. In the example, count is 2.
            int count=0;
            boolean hasMasterGroup = false;
            boolean hasNormalGroup = false;
            for(MyChannelInfo channelInfo: channels) {
                if(channelInfo.getRole()==255) {
                    count++;
                    hasMasterGroup=true;
                } else {
                    hasNormalGroup = true;
                }
            }
            // The own list is cached at this point, before any title row is inserted.
            if(isSelf)
                MyChannelCache.getInstance().setChannels(channels);
            // The lower-role title is inserted before the top title because adding at index 0
            // would shift the rows. Example: [255, 255, 100] becomes [255, 255, T, 100] and then
            // [T0, 255, 255, T, 100].
            if(hasNormalGroup) {
                MyChannelTitltInfo titltInfo = new MyChannelTitltInfo();
                titltInfo.setShowTitle(isSelf?getString(R.string.zi):getString(R.string.ow));
                channels.add(count,titltInfo);
            }
            // The title text depends on isSelf, and only groups that have rows get a title.
            if(hasMasterGroup){
                MyChannelTitltInfo titltInfo = new MyChannelTitltInfo();
                titltInfo.setShowTitle(isSelf?getString(R.string.zj):getString(R.string.ox));
                channels.add(0,titltInfo);
            }
            adapter.getChannels().addAll(channels);
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            scrollListener.onLoadComplete();
        }
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoadingAndLoad(getView());
                if(isSelf && !isLogined())
                    showLoginDialog();
            }
        };
    }

    private void showLoadingAndLoad(View v) {
        if(isNetworkAvailable())
            showLoading(v);
        loadChannels();
    }

    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
        if (userId != uid) {
            if (userId == 0) {
                userId = uid;
                isRefreshing = true;
                userInfo = CoreManager.getUserCore().getCurrentUserInfo();
                showLoadingAndLoad(getView());
            }
        }
    }


    @CoreEvent(coreClientClass = IChannelOutClient.class)
    public void onQueryChannelLivingStatusRsp(final int rescode, Map<String, Boolean> chanelLiveStatus) {
        Logger2.debug(TAG,"onQueryChannelLivingStatusRsp result="+rescode+",chanelLiveStatus="+chanelLiveStatus);
        if(0 == rescode)
            adapter.updateLiveStatus(chanelLiveStatus);
    }

    @CoreEvent(coreClientClass = IChannelOutClient.class)
    public void onQueryMyChannel(int rescode, long uid, List<MyChannelInfo> result, boolean isEndReached) {
        // Cancels the timeout and renders before choosing a status view. A nonzero rescode
        // therefore still renders the rows it carries and then shows the reload view on top.
        hideStatus();
        getHandler().removeCallbacks(timeoutRunnable);
        List<MyChannelInfo> myChannelInfos = new ArrayList<>();
        myChannelInfos.addAll(result);
        renderChannels(myChannelInfos, isEndReached);
        // A successful empty result shows one of three placeholders: a go-live prompt for the
        // logged-in owner, a login hint for an owner without login, or a plain no-data view for
        // another user.
        if (0 != rescode) {
            showReload(rootView, R.drawable.r9, R.string.ah);
        } else if(ValidUtils.isNullOrEmpty(myChannelInfos)){
            if (isSelf) {
                if(isLogined()) {
                    showNoMobileLiveData(0,R.string.aj2,R.string.aj1);
                } else
                    showNoData(0,R.string.ie);
            } else {
                showNoData(0,R.string.a0b);
            }
        } else {
            // Each rendered row, including the title rows inserted by renderChannels, contributes
            // a top/sub id pair to the live-status request.
            List<ChannelIdPair> idList = new ArrayList<ChannelIdPair>();
            for (MyChannelInfo channel : myChannelInfos) {
                ChannelIdPair idPair = new ChannelIdPair();
                idPair.setTopSid(channel.getTopSid());
                idPair.setSubSid(channel.getSubSid());
                idList.add(idPair);
            }
            Logger2.debug(TAG, "onQueryMyChannel idList.size=" + idList.size());
            //请求直播动态，刷新按钮状态
            CoreManager.getCore(ChannelOutClient.class).queryChannelLivingStatus(idList);
        }
    }

    @CoreEvent(coreClientClass=IChannelOutClient.class)
    public void onQueryChannelListById(int rescode, long uid, List<MyChannelInfo> result){
        // Replies for other uids are ignored. This list is treated as complete, so paging never
        // continues.
        if (userId == uid)
            onQueryMyChannel(rescode,uid,result,true);
    }

    @CoreEvent(coreClientClass=IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo info, boolean isOppoInfo, CoreError error) {
        // Updates the adapter only for the uid being shown and only when info is present. The
        // adapter can still be null if the reply arrives before initViews.
        if (userId == uid && info != null) {
            userInfo = info;
            if (adapter != null) {
                adapter.setUserInfo(userInfo);
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending timeout so it cannot touch views that are being torn down.
        getHandler().removeCallbacks(timeoutRunnable);
    }
    /**
     * 显示手机直播数据展位图.
     *
     * @param statusType
     *            - 状态类型
     */
    public void showNoMobileLiveData(int statusType, int title_no_data, int button_no_data) {
        // Replaces the status container with a NoDataButtonFragment. The fragment shows the given
        // title and button texts. Nothing happens if the activity is invalid or the view is gone.
        if (!checkActivityValid())
            return;
        if (getView() == null) {
            Logger2.error(this,"mira, showNoMobileLiveData view is NULL");
            return;
        }
        View targetView = getView().findViewById(R.id.gf);// 状态在该view布局中显示
        if (targetView.getId() > 0) {
            NoDataButtonFragment noMobileDataFragment = NoDataButtonFragment.newInstance(statusType, getString(title_no_data));
            noMobileDataFragment.setListener(getNoMobileLiveDataListener());

            noMobileDataFragment.setButton(getString(button_no_data),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if(!checkNetToast())
                                return;
                            // The button sends a user without a login to the login page with a
                            // tag. For a logged-in user it reports an event, leaves any current
                            // channel and opens mobile live.
                            if(!CoreManager.getAuthCore().isLogined()) {
                                NavigationUtils.toLoginWithTag(getContext(), "MAIN_ON_LOGIN_SUCCEED_FROM_MOBILE_LIVE");
                            } else {
                                ChannelStatistics.reportEvent("50209", "0001", null);
                                if(CoreManager.getChannelCore().getChannelState() != ChannelState.No_Channel) {
                                    CoreManager.getChannelCore().leaveChannel();
                                }
                                NavigationUtils.toMobileLive(getContext());
                            }
                        }
                    });
            // commitAllowingStateLoss lets the replacement go through even after the activity has
            // saved its state, where commit would throw.
            getChildFragmentManager().beginTransaction()
                    .replace(targetView.getId(), noMobileDataFragment, "STATUS_TAG")
                    .commitAllowingStateLoss();
        } else
            Logger2.error(this,"mira, had not set layout id ");
    }

}
