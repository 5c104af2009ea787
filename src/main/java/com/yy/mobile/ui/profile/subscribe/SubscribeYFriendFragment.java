/*
 * Shows a paged, pull-to-refresh list of the friends a given user follows, and lets the user
 * unfollow them. Each request goes through loadPage, which asks SubscribeCore for one page and
 * arms a ten-second timeout task. The answer arrives in onQueryAttentionFriendListInfoResult,
 * which cancels that timeout, ends the refresh and load-more indicators, and then replaces or
 * extends the adapter's data. The fields page, isRefresh, loadingMore and noMoreData are shared by
 * the pull-to-refresh, endless-scroll, retry, timeout and result code, so each of them must keep
 * these flags in step.
 */
package com.yy.mobile.ui.profile.subscribe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.duowan.mobile.utils.CollectionUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.meplus.R;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.dialog.ActionSheetItem;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ServiceLocator;
import com.garvato.core.statistic.StatisticCore;
import com.garvato.core.subscribe.IAttentionFriendClient;
import com.garvato.core.subscribe.ISubscribeClient;
import com.garvato.core.subscribe.AttentionFriendInfo;
import com.garvato.core.subscribe.SubscribeCore;

import java.util.ArrayList;
import java.util.List;

public class SubscribeYFriendFragment extends PagerFragment {

    /**
     * Delay in milliseconds before requestTimeoutTask runs, so 10000 ms, or ten seconds.
     */
    private static final int REQUEST_TIMEOUT = 10 * 1000;


    /**
     * the target user's uid
     */
    public static final String EXTRA_UID = "extra_uid";

    /**
     * Read from the arguments in onCreate; results for any other uid are ignored.
     */
    private long targetUid;



    private PullToRefreshListView refreshListView;
    private AttentionFriendAdapter adapter;
    private EndlessListScrollListener endlessScrollListener;
    private View rootView;


    private DialogManager dialogManager;
    /**
     * 是否是自己的
     */
    private boolean isSelf = false;

    /*toast 并不避免多次弹，需要以类成员变量形式持有，多次弹出时，替换文案即可*/
    private Toast toast = null;


    /**
     * Holds the number of the next page to request, not the one last loaded. Each caller passes
     * page++, so a refresh requests page 1 and leaves page at 2.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Set from the isLastPage flag of each result; while true, endless scrolling stops asking for
     * more pages.
     */
    private boolean noMoreData = false;

    /**
     * Set to true by every full reload and to false only by a load-more. A result then replaces
     * the list rather than appending to it.
     */
    private boolean isRefresh = false;
    /**
     * True only while a load-more request is pending, so the timeout knows whether to step page
     * back.
     */
    private boolean loadingMore = false;
    /**
     * 页面是否处于可以操作状态
     */
    private boolean isResumed = true;


    /**
     * Fragments built any other way have no arguments, and onCreate would then fail on
     * getArguments().
     */
    public static SubscribeYFriendFragment instance(long uid) {
        SubscribeYFriendFragment fragment = new SubscribeYFriendFragment();
        Bundle b = new Bundle();
        b.putLong(EXTRA_UID, uid);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so targetUid is set before any base-class setup runs.
        targetUid = getArguments().getLong(EXTRA_UID);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.gd, container, false);
        // Decides both the adapter's self mode and which empty-list message is shown.
        isSelf = targetUid == CoreManager.getAuthCore().getUserId();
        if(!isNetworkAvailable()) {
            showReload(rootView, R.drawable.r9, R.string.ah);
        }
        else{
            showLoading(rootView, 0, 0);
            isRefresh = true;
            page = 1;
            // Requests page 1 and advances page to 2. This runs before initListView, which builds
            // the adapter and views that the result handler and timeout task use.
            loadPage(targetUid, page++, pageSize);
        }
        initListView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @CoreEvent(value = IAttentionFriendClient.class)
    public void onQueryAttentionFriendListInfoResult(long uid, List<AttentionFriendInfo> result, int pageSize, int page, boolean isLastPage) {
        if (uid == targetUid) {
            // Cancels the pending timeout so it cannot undo a request that has already answered.
            getHandler().removeCallbacks(requestTimeoutTask);
            hideStatus();
            loadingMore = false;
            noMoreData = isLastPage;
            refreshListView.onRefreshComplete();
            endlessScrollListener.onLoadComplete();

            if (uid == targetUid && result != null) {
                // this.page is the field, since the page parameter shadows it. On a refresh answer
                // the whole list is replaced.
                if (isRefresh || this.page == 1) {
                    adapter.setData(result);
                } else {
                    // A later page is skipped when the list already contains every item in it, for
                    // example a repeated answer for the same page.
                    if(!adapter.getData().containsAll(result)){
                        adapter.appendData(result);
                    }
                }
            }

            // The no-data view appears only when this answer is empty and the list is empty as
            // well, so an empty last page does not hide rows already loaded.
            if(CollectionUtils.isEmpty(result) && adapter != null && adapter.getData().size() <= 0){
                showNoData(R.drawable.ta, isSelf ? R.string.aiz : R.string.agf);
            }
        }
    }

    @CoreEvent(value = ISubscribeClient.class)
    public void onUnSubscribeResult(long uid, boolean success) {
        if (success) {
            // The success toast is shown only when this fragment is resumed and the friend tab is
            // current. A failure toast is shown in every case.
            if(isResumed && SubscribeFragment.TabState.currentTab == SubscribeFragment.TAB_FRIEND){
                showToast(getString(R.string.ash));
            }
            //删除该item
            adapter.removeByUid(uid);
        } else {
            showToast(getString(R.string.asg));
        }

    }

    /**
     * Runs when no result arrives within REQUEST_TIMEOUT, or at once when a pull-to-refresh finds
     * no network. It stops both indicators and clears loadingMore. The reload view appears only if
     * nothing has been loaded yet.
     */
    private Runnable requestTimeoutTask = new Runnable() {
        @Override
        public void run() {
            Logger2.debug(this, "[kaede][subscribeyfriend]checkRequestTimeoutTask ");
            //超时
            hideStatus();
            refreshListView.onRefreshComplete();
            endlessScrollListener.onLoadComplete();
            // Rolls back the increment of a failed load-more. For example, asking for page 2
            // leaves page at 3, and a timeout puts it back to 2, so the next scroll asks for page
            // 2 again.
            if (!isRefresh && loadingMore && page > 1) {
                page--;
            }
            loadingMore = false;
            if (CollectionUtils.isEmpty(adapter.getData()))
                showReload(rootView, R.drawable.r9, R.string.ah);
        }
    };

    private void initListView() {
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.a2j);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setScrollingWhileRefreshingEnabled(true);

        adapter = new AttentionFriendAdapter(getActivity(), targetUid);
        adapter.setSelf(isSelf);
        refreshListView.setAdapter(adapter);

        // The adapter reports an Integer action code: 1 opens the item's action sheet and 0 asks
        // for a reload.
        adapter.setItemCallback(new ItemClickCallback() {
            @Override
            public void onAction(Object action, Object data) {
                handleAction((Integer) action, data);
            }

            public void handleAction(Integer action, Object data) {
                switch (action) {
                    case 1:
                        // "更多"按钮点击
                        final AttentionFriendInfo info = (AttentionFriendInfo) data;
                        List<ActionSheetItem> items = new ArrayList<ActionSheetItem>(1);
                        items.add(new ActionSheetItem("取消关注", new ActionSheetItem.ActionSheetItemListener() {
                            @Override
                            public void onClick() {
                                // Closes the action sheet before the confirm dialog is opened.
                                getDialogManager().dismissDialog();
                                if (dialogManager == null)
                                    dialogManager = getDialogManager();
                                dialogManager.showConfirmDialog("是否取消关注？", false, new DialogManager.ConfirmListener() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onConfirm() {
                                        if (checkNetToast()) {
                                            // Sends the unfollow only after checkNetToast passes.
                                            // The row is removed later, in onUnSubscribeResult,
                                            // and only when that call succeeds.
                                            unsubscribe(info.uid);
                                            ServiceLocator.getDefault(StatisticCore.class).reportEvent(ServiceLocator.getDefault(IAuthCore.class).getUserId(),
                                                    "50202",
                                                    "0002");
                                        }
                                    }
                                });
                            }
                        }));
                        getDialogManager().showActionSheet(items, getString(com.lib_zxing.R.string.cancel));

                        ServiceLocator.getDefault(StatisticCore.class).reportEvent(ServiceLocator.getDefault(IAuthCore.class).getUserId(),
                                "50202",
                                "0001");
                        break;
                    case 0:
                        //刷新
                        if(noMoreData && CollectionUtils.isEmpty(adapter.getData())){
                            showNoData(R.drawable.ta, isSelf ? R.string.aiz : R.string.agf);
                        }
                        else {
                            isRefresh = true;
                            page = 1;
                            loadPage(targetUid, page++, pageSize);
                        }
                        break;
                }
            }
        });

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!checkNetToast()) {
                    // With no network, no request is sent. Posting the timeout task at once closes
                    // the refresh header and restores the paging state.
                    getHandler().post(requestTimeoutTask);
                    return;
                }
                isRefresh = true;
                page = 1;
                loadPage(targetUid, page++, pageSize);
            }
        });

        refreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (refreshListView == null || refreshListView.getRefreshableView() == null) {
                    return;
                }
                if (adapter == null) {
                    return;
                }
                // ListView positions count header views first, so the header count is removed to
                // get the adapter index. The bound check ignores clicks past the last data row.
                int pos = position - refreshListView.getRefreshableView().getHeaderViewsCount();
                if (pos < adapter.getCount()) {
                    AttentionFriendInfo info = (AttentionFriendInfo) adapter.getItem(pos);
                    if(info != null) {
                        NavigationUtils.toPersonalHomePage(getActivity(), info.uid);
                    }
                }
            }
        });

        endlessScrollListener = new EndlessListScrollListener((StatusLayout) rootView.findViewById(R.id.gf));
        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                // Marks the request as an append: the next page is requested and page moves one
                // ahead.
                isRefresh = false;
                loadingMore = true;
                loadPage(targetUid, page++, pageSize);
            }

            @Override
            public boolean shouldLoadData() {
                // Once the last page is known, no more requests are made, and the refresh
                // indicator is closed after 500 ms.
                if (noMoreData){
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView.onRefreshComplete();
                        }
                    } , 500);
                    return false;
                } else {
                    return true;
                }
            }
        });
        // endlessScrollListener is passed to the image loader's scroll listener, which is the one
        // set on the list, so that it keeps receiving scroll events.
        refreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, endlessScrollListener));
    }


    private void loadPage(long uid, int pn, int pagesize) {
        CoreManager.getCore(SubscribeCore.class).getAttentionFriendList(uid, pn, pagesize);
        // Removing any pending timeout before posting a new one keeps a single timeout, which
        // times only the latest request.
        getHandler().removeCallbacks(requestTimeoutTask);
        getHandler().postDelayed(requestTimeoutTask, REQUEST_TIMEOUT);
    }

    /**
     * Handed to the base class through getLoadListener. It clears the status view, shows loading
     * and reloads from page 1.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideStatus();
            showLoading(rootView, 0, 0);
            isRefresh = true;
            page = 1;
            loadPage(targetUid, page++, pageSize);
        }
    };

    @Override
    public View.OnClickListener getLoadListener(){
        return retryClickListener;
    }


    //unsubscribe 用户关注
    private void unsubscribe(long uid) {
        CoreManager.getCore(SubscribeCore.class).unsubscribeFriend(uid);
    }

    private void showToast(String msg) {

        // The single Toast is built on first use with the current activity and reused after that.
        if (toast == null) {
            toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        } else {
            /*防止toast堆积*/
            toast.setText(msg);
        }
        toast.show();
    }

    private AttentionFriendAdapter.AdapterCallback adapterCallback = new AttentionFriendAdapter.AdapterCallback() {
        @Override
        public void onUnsubscribeClick(final long uid) {
            if (dialogManager == null)
                dialogManager = getDialogManager();
            dialogManager.showConfirmDialog("是否取消关注", false, new DialogManager.ConfirmListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    if (checkNetToast()) {
                        unsubscribe(uid);
                    }
                }
            });
        }
    };
}
