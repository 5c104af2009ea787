/*
 * Shows a floating panel listing subscriptions that are live now, inside a container view that
 * attachToActivity creates or reveals. When the user is logged in, initData sends a live-push list
 * query and starts a 10-second timeout. onQueryLivePushList then cancels the timeout and either
 * fills the adapter and sizes the list, or shows the empty view. showView keeps one state view
 * visible at a time. The static visibilityState records whether the panel was added or removed;
 * back press, kick-off and the dismiss buttons all close it through removeFragment, which also
 * hides the container.
 */
package com.yy.mobile.ui.home;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.meplus.R;
import com.yy.mobile.ui.BaseLinkFragment;
import com.yy.mobile.ui.basicfunction.livenotice.model.SubscriptionInfo;
import com.yy.mobile.ui.utils.NoticeRouter;
import com.yy.mobile.util.DensityUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreEvent;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ServiceLocator;
import com.garvato.core.CoreManager2;
import com.garvato.core.livepush.ILivePushClient;
import com.garvato.core.livepush.LiveCoreClient;

import java.util.List;

public class LiveNoticeFragment extends BaseLinkFragment implements BackPressedListener {

    /**
     * Tag given to the replace transaction in attachToActivity.
     */
    public static String FRAGMENT_TAG = "liveNotice";
    /**
     * 0=未添加, 1=已添加, 2=已移除
     */
    public static int visibilityState = 0;

    private static int defaultPadding = 1;
    private static int maxListItems = 100;      // 最大数目

    private View loadingView;
    private View notLoggedInView;
    private View emptyView;
    private TextView countTitle;
    private View countDivider;
    private PullToRefreshListView listView;
    private NoticeAdapter adapter;
    /**
     * Row height in pixels, set in initData and used to size the list in onQueryLivePushList.
     */
    private int itemHeight = 0;
    /**
     * Above this many rows the list stops growing and shows four and a half rows, so the cut-off
     * half row suggests scrolling.
     */
    private int maxVisibleItems = 4;

    /**
     * State ids for showView; each one matches exactly one view, and VIEW_FOOTER controls
     * countDivider.
     */
    public static final int VIEW_LOADING = 1;
    public static final int VIEW_NOT_LOGGED_IN = 2;
    public static final int VIEW_EMPTY = 3;
    public static final int VIEW_LIST = 4;
    public static final int VIEW_COUNT_TITLE = 5;
    public static final int VIEW_FOOTER = 6;

    public static LiveNoticeFragment newInstance() {
        return new LiveNoticeFragment();
    }

    public static void attachToActivity(FragmentActivity activity) {
        View fragmentContainer = activity.findViewById(R.id.hw);
        if (null == fragmentContainer) {
            // 容器不存在，则直接添加到activity中
            LinearLayout fragmentContainerTmp = new LinearLayout(activity);
            fragmentContainerTmp.setId(R.id.hw);
            // The new WRAP_CONTENT container is layered over the activity's existing content
            // rather than inserted into its layout.
            activity.addContentView(fragmentContainerTmp,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            fragmentContainer.setVisibility(View.VISIBLE);
        }
        visibilityState = 1;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        LiveNoticeFragment currentFragment = newInstance();
        // replace swaps out any fragment already in the container; commitAllowingStateLoss lets
        // this run even after the activity has saved its state.
        fragmentManager.beginTransaction().replace(R.id.hw, currentFragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first because initData's showView calls read the view fields that
        // initView assigns.
        View view = inflater.inflate(R.layout.f9, container, false);
        initView(view);
        initData(view);
        return view;
    }

    /**
     * Each view is VISIBLE only when its id equals state, and every other view is GONE. For
     * example, showView(VIEW_LIST) hides countTitle and countDivider, so onQueryLivePushList shows
     * those two again afterwards.
     */
    public void showView(int state) {
        if (checkActivityValid()) {
            updateViewVisibility(loadingView, VIEW_LOADING, state);
            updateViewVisibility(notLoggedInView, VIEW_NOT_LOGGED_IN, state);
            updateViewVisibility(emptyView, VIEW_EMPTY, state);
            updateViewVisibility(listView, VIEW_LIST, state);
            updateViewVisibility(countTitle, VIEW_COUNT_TITLE, state);
            updateViewVisibility(countDivider, VIEW_FOOTER, state);
        }
    }

    /**
     * Null views are skipped, so calling this before initView has assigned the fields does
     * nothing.
     */
    private void updateViewVisibility(View view, int state, int selected) {
        if (view != null) {
            if (state == selected) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    public void initData(View view) {
        // 64dp converted to pixels; at a density of 2.0 this gives 128.
        itemHeight = DensityUtil.dipToPx(getContext(), 64.0F);

        if(CoreManager2.getAuthCore().isLogined()) {
            // Posted before the query so the panel leaves the loading state after 10 s even if no
            // reply arrives; onQueryLivePushList removes it.
            getHandler().postDelayed(loadTimeoutTask, 10000);
            // The reply arrives asynchronously through onQueryLivePushList.
            CoreManager2.getCore(LiveCoreClient.class).queryLivePushList(ServiceLocator.getService(IAuthCore.class).getUserId(), 0, 0);
            showView(VIEW_LOADING);
            showLoading(view, 0, 0);
        }
        else {
            showView(VIEW_NOT_LOGGED_IN);
        }
    }

    private void initView(View view){

        loadingView = view.findViewById(R.id.gf);

        View notLoggedInLoginBtn = view.findViewById(R.id.a3h);
        View loginBtn = view.findViewById(R.id.a3k);
        notLoggedInLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragment();
                ServiceLocator.getService(LiveCoreClient.class).onNoticeDismissed();
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragment();
                ServiceLocator.getService(LiveCoreClient.class).onNoticeDismissed();
            }
        });

        countTitle = (TextView)view.findViewById(R.id.a3i);
        countDivider = view.findViewById(R.id.a3j);
        listView = (PullToRefreshListView)view.findViewById(R.id.a3l);
        // Pull-to-refresh is off, so the list changes only through this query's reply and the
        // adapter's own count callbacks.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new NoticeAdapter(getContext(), new NoticeAdapter.NoticeAdapterListener() {
            @Override
            public void onCountChanged(int count) {
                // Keeps the title in step with the adapter's count; when the count reaches zero,
                // the list is swapped for the empty view.
                countTitle.setText(String.format("正在直播(%d)", count));
                if(0 == count) {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDismiss() {
                removeFragment();
            }
        });
        listView.setAdapter(adapter);
        notLoggedInView = view.findViewById(R.id.a3m);
        View emptyLoginBtn = view.findViewById(R.id.a3o);
        emptyLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragment();
                NoticeRouter.toLogin(getContext(), true, false);
            }
        });
        emptyView = view.findViewById(R.id.a3p);

        // Registers for back presses while the host supports them; the matching pop is in
        // onDestroyView.
        if(getActivity() instanceof BackPressHost) {
            ((BackPressHost) getActivity()).pushBackPressedListener(this);
        }
    }

    /** 载入超时, 隐藏载入界面并显示空界面 */
    public Runnable loadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Clears the loading indicator that initData started with showLoading before switching
            // to the empty view.
            hideStatus();
            showView(VIEW_EMPTY);
        }
    };

    @CoreEvent(coreClientClass = ILivePushClient.class)
    public void onQueryLivePushList(int result, int pageno, int pagesize, int totalPage, List<SubscriptionInfo> list, long userId) {
        // Replies for any other user id are ignored, so an answer to a query made under another
        // account cannot fill this panel.
        if(userId == CoreManager2.getAuthCore().getUserId()) {
            // Cancels the pending timeout so it cannot replace the list with the empty view later.
            getHandler().removeCallbacks(loadTimeoutTask);
            hideStatus();
            if (0 == result && !StringUtils.isEmpty(list)) {
                // 成功获取
                Logger2.info(this, "[onQueryLivePushList] list.size=" + list.size());
                showView(VIEW_LIST);
                countTitle.setVisibility(View.VISIBLE);
                countDivider.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                // With 6 items and itemHeight 128, the height is 4*128+64 = 576 px. With 3 items
                // it is 3*128 plus 2dp in pixels.
                if (list.size() > maxVisibleItems)
                    layoutParams.height = maxVisibleItems * itemHeight + itemHeight / 2;
                else
                    layoutParams.height = list.size() * itemHeight + DensityUtil.dipToPx(getContext(), 2.0F);
                listView.setLayoutParams(layoutParams);

                countTitle.setText(String.format("正在直播(%d)", list.size()));

                adapter.setData(list);
            } else {
                // 未获取
                showView(VIEW_EMPTY);
                Logger2.error(this, "[onQueryLivePushList] result=" + result + ",list.size=" +
                        ((null == list) ? "null" : list.size()));
            }

        }
    }

    /**
     * The container stays attached but hidden, so a later attachToActivity only makes it visible
     * again and sets visibilityState back to 1.
     */
    public void removeFragment(){
        if (checkActivityValid()) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.remove(LiveNoticeFragment.this).commitAllowingStateLoss();
            visibilityState = 2;
            View fragmentContainer = getActivity().findViewById(R.id.hw);
            if (null != fragmentContainer) {
                fragmentContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onKickOff(byte[] userIP, int endKickUserReason) {
        super.onKickOff(userIP, endKickUserReason);
        // A kick-off closes the panel after the base class has handled it.
        removeFragment();
    }

    @Override
    public void onDestroyView() {
        // Passes this fragment's hashCode to popBackPressedListener, pairing with the push in
        // initView; this only happens while the activity is valid.
        if(checkActivityValid() && getActivity() instanceof BackPressHost) {
            ((BackPressHost) getActivity()).popBackPressedListener(hashCode());
        }
        super.onDestroyView();
    }

    @Override
    public void onBackPressed() {
        // Back press closes the panel instead of passing through to the activity.
        removeFragment();
    }
}
