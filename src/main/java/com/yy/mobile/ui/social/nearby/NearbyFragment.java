/*
 * Shows a tabbed pager of nearby live streams and, once enabled, nearby people, along with a
 * live-notice bar and toast and an action sheet for gender filtering and clearing traces.
 * onCreateView builds the notice views, the tab strip and the pager, whose adapter picks one or
 * two tabs from navCount or the NearbyEventClient count. Core events then show or hide the notice
 * bar and toast, and onHiddenChanged cancels notice requests or resends them. Notice and toast
 * visibility live in the LiveNoticeManager singleton as states 0 and 1, so a rebuilt or re-shown
 * view can restore them. The selected page and hidden flag are pushed to NearbyEventClient.
 */
package com.yy.mobile.ui.social.nearby;

import android.os.Bundle;
import android.support.v4.app.FixedPageFragmentAdapter;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.yy.meplus.R;
import com.yy.mobile.ui.home.LiveLocationController;
import com.yy.mobile.ui.home.LiveNoticeFragment;
import com.yy.mobile.ui.home.LiveNoticeListener;
import com.yy.mobile.ui.home.LiveNoticeManager;
import com.yy.mobile.ui.refreshutil.Refreshable;
import com.yy.mobile.ui.social.common.CommunityHelper;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.ui.widget.dialog.ActionSheetItem;
import com.yy.mobile.ui.widget.pager.IPagerFragment;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.ui.widget.pager.SelectedViewPager;
import com.yy.mobile.util.DensityUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefHelper;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ServiceLocator;
import com.garvato.core.livepush.LiveCoreClient;
import com.garvato.core.media.ILiveClient;
import com.garvato.core.social.ISocialCoreClient;
import com.garvato.core.social.NearbyEventClient;
import com.garvato.core.statistic.StatisticCore;
import com.garvato.core.utils.CoreCallDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的人和附近的直播
 *
 */
@Route(path = "/HomeTab/near")
public class NearbyFragment extends PagerFragment implements LiveNoticeListener {
    /**
     * A missing value reads as true, which means the confirmation dialog is shown before traces
     * are cleared; it becomes false only after the user confirms once.
     */
    public static final String PREF_FIRST_CLEAR_TRACES = "shareed_pref_name_first_clear_traces"; //清除痕迹dialog

    private NearbyPagerAdapter pagerAdapter;
    private SelectedViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private LiveLocationController locationController;
    private TextView noticeToast;
    private View noticeContainer;
    private View clearTracesButton;
    private View noticeCloseButton;
    private View rootView;

    /**
     * Set only through NearbyPagerAdapter.setNavCount. A value of 2 means live and people tabs;
     * anything else means a single live tab. Because the adapter constructor checks it first, a
     * view rebuilt after notifyShowNearByPeople keeps two tabs.
     */
    private int navCount = 0;

    /**
     * Attaches an empty Bundle so getArguments is non-null for instances made here.
     */
    public static NearbyFragment newInstance() {
        NearbyFragment f = new NearbyFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, before any view is built.
        CommunityHelper.init();
        if (getArguments() != null || savedInstanceState == null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.debug(this, "[onCreateView] - nearby");
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        rootView = inflater.inflate(R.layout.ft, container, false);

        // add notice view
        View noticeView = LiveNoticeManager.createRightView(getActivity());
        ViewGroup noticeContainerView = (ViewGroup)rootView.findViewById(R.id.a6v);
        noticeContainerView.addView(noticeView);

        // onCreateView can run again while the fragment lives, so the previous controller stops
        // receiving events before the field points at the new one.
        if (locationController != null) {
            locationController.unregisterEvents();
        }
        locationController = (LiveLocationController)rootView.findViewById(R.id.a6y);
        // close notice bar
        noticeContainer = noticeView.findViewById(R.id.a3g);
        // Must follow the noticeContainer assignment. State 0 hides the bar and state 1 shows it;
        // any other state leaves the layout default.
        updateNoticeVisibility();
        noticeCloseButton = noticeView.findViewById(R.id.a3f);
        // Closing hides both toast and bar, which records state 0 for each in the singleton,
        // clears the stored notice, and cancels pending notice requests.
        noticeCloseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideNoticeToast();
                hideNoticeBar();
                LiveNoticeManager.clearNotice(getActivity());
                removeNoticeRequest();

            }
        });

        clearTracesButton = rootView.findViewById(R.id.a6w);
        clearTracesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showClearTracesDialog();
            }
        });

        // The tab strip must be assigned before the adapter is constructed, because the adapter
        // constructor calls setNavCount, which sets the strip's indicator height.
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.a6x);
        tabStrip.setTypeface(null, 0);
        tabStrip.setTabBackground(R.drawable.wz);
        tabStrip.setUseFadeEffect(true);
        tabStrip.setFadeEnabled(true);
        tabStrip.setZoomMax(0.1f);

        viewPager = (SelectedViewPager) rootView.findViewById(R.id.a6s);
        pagerAdapter = new NearbyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 is the people page: it shows the clear-traces button and hides the
                // location controller, and every other page does the reverse. The visibility
                // checks make each swap happen only on an actual change.
                if (clearTracesButton != null) {
                    if (position == 1) {
                        if (clearTracesButton.getVisibility() == View.INVISIBLE) {
                            clearTracesButton.setVisibility(View.VISIBLE);
                            locationController.setVisibility(View.GONE);
                        }
                    } else {
                        if (clearTracesButton.getVisibility() == View.VISIBLE) {
                            clearTracesButton.setVisibility(View.INVISIBLE);
                            locationController.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Runs for every selection, so NearbyEventClient always holds the latest page
                // index.
                ServiceLocator.getClient(NearbyEventClient.class).setCurrentPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // add notice toast to main layout
        noticeToast = LiveNoticeManager.createToastView(getActivity());
        // Adding the toast as the root's last child draws it above the other children. It is
        // skipped when the root is not a ViewGroup or no toast view was created.
        if (rootView instanceof ViewGroup && noticeToast != null) {
            ((ViewGroup)rootView).addView(noticeToast);
        }

        // Restores the toast from the singleton state, then asks for fresh notice data with the
        // same rules used when the fragment is shown again.
        refreshNoticeState();
        sendNoticeRequest();
        return rootView;
    }

    /**
     * The bar is shown for every update unless LiveNoticeFragment.visibilityState is 1. The text
     * goes to the toast only when shouldShowNoticeToast allows it.
     */
    @CoreEvent(coreClientClass = ILiveClient.class)
    public void updateLiveNoticeView(SpannableStringBuilder str) {
        showNoticeBar();
        if (!shouldShowNoticeToast()) {
            Logger2.debug(this, "[updateLiveNoticeView] only show live notice");
            return;
        }

        refreshToastPos(str);
    }

    @CoreEvent(coreClientClass = ILiveClient.class)
    public void hideLiveNoticeView() {
        hideNoticeBar();
    }

    @CoreEvent(coreClientClass = ILiveClient.class)
    public void hideLiveNoticeViewTips() {
        hideNoticeToast();
    }

    /**
     * Writes state 0 to the singleton so that updateNoticeVisibility keeps the bar hidden later.
     */
    private void hideNoticeBar() {
        LiveNoticeManager.getInstance().setNoticeState(0);
        if (noticeContainer != null) {
            noticeContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unlike hideNoticeBar, this does not write a state to the singleton.
     */
    private void showNoticeBar() {
        if (noticeContainer != null && LiveNoticeFragment.visibilityState != 1) {
            noticeContainer.setVisibility(View.VISIBLE);
        }
    }

    private void updateNoticeVisibility() {
        if (LiveNoticeManager.getInstance().getNoticeState() == 0) {
            if (noticeContainer != null) {
                noticeContainer.setVisibility(View.INVISIBLE);
            }
        }else if (LiveNoticeManager.getInstance().getNoticeState() == 1) {
            if (noticeContainer != null) {
                noticeContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Toast state 0 hides the toast, and state 1 re-applies the stored text through
     * refreshToastPos. Other states leave the toast untouched.
     */
    private void refreshNoticeState() {
        if (noticeToast != null) {
            if (LiveNoticeManager.getInstance().getToastState() == 0) {
                noticeToast.setVisibility(View.INVISIBLE);
            } else if (LiveNoticeManager.getInstance().getToastState() == 1){
                refreshToastPos(LiveNoticeManager.getInstance().getToastText());
            }
        }

    }

    /**
     * A position at or beyond the page count falls back to page 0. For example, with one tab
     * (count 1), a request for position 1 selects page 0. Nothing happens before the adapter
     * exists.
     */
    public void showNearByItem(int position) {
        if (null != pagerAdapter) {
            if (pagerAdapter.getCount() > position) {
                viewPager.setCurrentItem(position, true);
            } else {
                viewPager.setCurrentItem(0, true);
            }
            Logger2.debug(this, "[showNearByItem] : position=" + position + ", count=" + pagerAdapter.getCount());
        }
    }

    /**
     * The items appear in this order: all (2), boys (1), girls (0), then the clear-traces action,
     * with a separate cancel label passed to showActionSheet.
     */
    private void showClearTracesDialog() {
        List<ActionSheetItem> items = new ArrayList<>();
        items.add(createFilterItem(2));
        items.add(createFilterItem(1));
        items.add(createFilterItem(0));

        items.add(new ActionSheetItem("清除痕迹并退出列表", new ActionSheetItem.ActionSheetItemListener() {
            @Override
            public void onClick() {
                // Clearing needs a network check and a login. On the first use, the preference is
                // set to false only in onOk, so cancelling shows the dialog again next time. After
                // the first use, traces are cleared directly. The statistic event is reported
                // whenever the network check passes, whether or not the user is logged in.
                if (checkNetToast()) {
                    if (isLogined()) {
                        //首次点击清除痕迹弹出提示框
                        if(PrefHelper.getDefault().getBoolean(PREF_FIRST_CLEAR_TRACES, true)){
                            getLinkDialogManager().showOkCancelGravityDialog("清除个人痕迹，你的信息将不出现在列表里，是否清除？", "确定", "取消", true, true, new DialogLinkManager.OkCancelDialogListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onOk() {
                                    ServiceLocator.getClient(NearbyEventClient.class).clearTraces();
                                    PrefHelper.getDefault().putBoolean(PREF_FIRST_CLEAR_TRACES, false);
                                }
                            }, false);
                        }else{
                            ServiceLocator.getClient(NearbyEventClient.class).clearTraces();

                        }
                    } else {
                        if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                            CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(),"登录后才能使用该功能");
                        }
                    }
                    CoreManager.getClient(StatisticCore.class).reportEvent(CoreManager.getLoginInfo().getUserId(), "52302", "0004");
                }
            }
        }));

        getDialogManager().setCancelable(true);
        getDialogManager().setCanceledOnTouchOutside(true);
        getDialogManager().showActionSheet(items, "取消");
    }

    /**
     * The gender code is forwarded unchanged as the argument to onReFreshNearByPeople through
     * CoreCallDispatcher after a network check. Only codes 0, 1 and 2 produce an item; any other
     * code returns null.
     */
    private ActionSheetItem createFilterItem(int gender) {
        ActionSheetItem filter = null;
        switch (gender) {
            case 0:
                filter = new ActionSheetItem("只看女生", 0, new ActionSheetItem.ActionSheetItemListener() {
                    @Override
                    public void onClick() {
                        if (checkNetToast()) {
                            CoreManager.getClient(CoreCallDispatcher.class).callMethod
                                    (ISocialCoreClient.class, "onReFreshNearByPeople", 0);
                        }
                    }
                });
                break;
            case 1:
                filter = new ActionSheetItem("只看男生", 0, new ActionSheetItem.ActionSheetItemListener() {
                    @Override
                    public void onClick() {
                        if (checkNetToast()) {
                            CoreManager.getClient(CoreCallDispatcher.class).callMethod
                                    (ISocialCoreClient.class, "onReFreshNearByPeople", 1);
                        }
                    }
                });
                break;
            case 2:
                filter = new ActionSheetItem("全部都看", 0, new ActionSheetItem.ActionSheetItemListener() {
                    @Override
                    public void onClick() {
                        if (checkNetToast()) {
                            CoreManager.getClient(CoreCallDispatcher.class).callMethod
                                    (ISocialCoreClient.class, "onReFreshNearByPeople", 2);
                        }
                    }
                });
                break;
        }
        return filter;
    }

    /**
     * Returns false when the activity is not valid or when LiveNoticeFragment.visibilityState is
     * 1; in the second case only the bar is shown.
     */
    private boolean shouldShowNoticeToast() {
        if (!checkActivityValid()) {
            return false;
        }

        if(LiveNoticeFragment.visibilityState == 1){
            Logger2.debug(this, "[isShowLiveNoticeToast] only show live notice");
            return false;
        }

        return true;
    }

    /**
     * When the activity is invalid, this returns before the singleton toast state is changed.
     */
    private void hideNoticeToast() {
        if (!checkActivityValid()) {
            return;
        }

        LiveNoticeManager.getInstance().setToastState(0);

        if (noticeToast != null && noticeToast.getVisibility() == View.VISIBLE) {
            noticeToast.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The request time is recorded when the fragment is hidden. If more whole minutes than
     * refreshIntervalMinutes have passed, data is requested immediately. For example, with an
     * interval of 5, returning after 7 minutes gives 7 > 5 and takes the immediate path, while
     * exactly 5 minutes gives 5 > 5, which is false, so the regular request is made. A value of -1
     * for either the time or the interval always selects the regular request.
     */
    public void sendNoticeRequest() {
        if (isLogined() && LiveNoticeManager.getInstance() != null) {

            long preTime = CoreManager.getClient(LiveCoreClient.class).getNoticeRequestTime();
            if(preTime != -1 && LiveNoticeManager.refreshIntervalMinutes!= -1 && (System.currentTimeMillis() - preTime) / (1000 * 60) > LiveNoticeManager.refreshIntervalMinutes){
                LiveNoticeManager.getInstance().requestNoticeDataImmediately();
                Logger2.debug(this,"requestNoticeDataImmediately time = " + preTime + "currentTime = " +System.currentTimeMillis());
            } else {
                LiveNoticeManager.getInstance().requestNoticeData();
                Logger2.debug(this,"requestNoticeData");
            }
        }
    }

    /**
     * Runs only for logged-in users, matching sendNoticeRequest, so the two are paired around hide
     * and show.
     */
    private void removeNoticeRequest() {
        if (isLogined() && LiveNoticeManager.getInstance() != null) {
            LiveNoticeManager.getInstance().cancelNoticeRequest();
            Logger2.debug(this,"removeNoticeRequest");
        }
    }


    /**
     * A null text leaves the toast exactly as it was; otherwise the text is set and the toast is
     * made visible.
     */
    public void refreshToastPos(SpannableStringBuilder spannableStr) {
        if (spannableStr == null)
            return;
        noticeToast.setText(spannableStr);
        noticeToast.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Releases the location controller's event registration, which onCreateView also releases
     * before replacing the controller.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(locationController != null){
            locationController.unregisterEvents();
        }
    }

    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
    }

    @Override
    public void onLogout() {
        super.onLogout();
    }

    @Override
    public void onKickOff(byte[] json, int reason) {
        super.onKickOff(json, reason);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding stores the current time as the baseline that sendNoticeRequest compares against,
        // then cancels requests. Showing again re-applies the bar and toast states and requests
        // data.
        ServiceLocator.getClient(NearbyEventClient.class).setHiddenState(hidden);
        if (hidden) {
            CoreManager.getClient(LiveCoreClient.class).setNoticeRequestTime(System.currentTimeMillis());
            removeNoticeRequest();
        } else {
            updateNoticeVisibility();
            refreshNoticeState();
            sendNoticeRequest();
        }
    }

    @Override
    public void onTabDoubleClick() {
        // Only a current page that implements Refreshable is refreshed; other pages ignore the
        // double tap.
        IPagerFragment fragment = pagerAdapter.getPageAt(viewPager.getCurrentItem());
        if (fragment instanceof Refreshable) {
            Refreshable refreshable = (Refreshable) fragment;
            refreshable.refresh();
        }
    }

    @Override
    public void onTabChange() {
    }

    @CoreEvent(coreClientClass = ISocialCoreClient.class)
    public void onDelLbs(int code) {
        // Code 0 means the traces were cleared and moves the pager to page 0; any other code shows
        // a failure toast.
        if (code == 0) {
            showNearByItem(0);
        } else {
            Toast.makeText(getContext(), "清除个人痕迹失败", Toast.LENGTH_SHORT).show();
        }
        Logger2.debug(this, "[onDelLbs] : code=" + code);
    }
    @CoreEvent(coreClientClass = ISocialCoreClient.class)
    public void onShowNearByLivePage() {
        showNearByItem(0);
    }
    /**
     * This switches the pager to two tabs. setNavCount replaces the titles, populateTabs rebuilds
     * the strip, and notifyDataSetChanged together with POSITION_NONE makes the pager rebuild its
     * pages. When the adapter or strip is missing, the change is only logged.
     */
    @CoreEvent(coreClientClass = ISocialCoreClient.class)
    public void notifyShowNearByPeople() {
        if (null != pagerAdapter && null != tabStrip) {
            pagerAdapter.setNavCount(2);
            tabStrip.populateTabs();
            pagerAdapter.notifyDataSetChanged();
            Logger2.debug(this, "[notifyShowNearByPeople]");
        } else {
            Logger2.debug(this, "[notifyShowNearByPeople]: adapter=null");
        }
    }

    public class NearbyPagerAdapter extends FixedPageFragmentAdapter  {

        private String[] titles;

        public NearbyPagerAdapter(FragmentManager fm) {
            super(fm);

            // A navCount of 2 already set on the fragment wins. Otherwise, a client count of 0
            // gives one tab, and any other client count gives two.
            if (NearbyFragment.this.navCount == 2) {
                setNavCount(2);
            } else if (ServiceLocator.getClient(NearbyEventClient.class).getNavCount() == 0) {
                setNavCount(1);
            } else {
                setNavCount(2);
            }
        }

        /**
         * Also stores the count on the fragment, and needs tabStrip to be non-null because the
         * indicator height is set here. Two tabs get an indicator of 3dp converted to pixels; one
         * tab gets none.
         */
        public void setNavCount(int navCount) {
            Logger2.debug(this, "[neaby adapter setdata] : navCount=" + NearbyFragment.this.navCount + ", count=" + navCount);
            NearbyFragment.this.navCount = navCount;
            switch (navCount) {
                case 2:
                    titles = new String[]{"直播", "人"};
                    NearbyFragment.this.tabStrip.setIndicatorHeight(DensityUtil.dip2px(NearbyFragment.this.getContext(), 3.0f));
                    break;
                default:
                    titles = new  String[]{"附近直播"};
                    NearbyFragment.this.tabStrip.setIndicatorHeight(0);
                    break;
            }
        }

        @Override
        public IPagerFragment createPage(int position) {
            return createFragment(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside the titles array, or a missing array, yield an empty title.
            if (!StringUtils.isEmpty(titles) && position < titles.length) {
                return titles[position];
            }
            return "";
        }

        @Override
        public int getCount() {
            // The page count follows the titles array, so it is 1 or 2 after setNavCount.
            return !StringUtils.isEmpty(titles) ? titles.length : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as changed makes notifyDataSetChanged re-create all pages,
            // which is needed when the tab count changes.
            return POSITION_NONE;
        }

        /**
         * Before creating a page, this copies the strip's current position to NearbyEventClient.
         * Position 0 gives the live page, position 1 the people page, and any other position a
         * plain PagerFragment.
         */
        public PagerFragment createFragment(int position) {
            if (NearbyFragment.this.tabStrip != null) {
                ServiceLocator.getClient(NearbyEventClient.class).setCurrentPosition(NearbyFragment.this.tabStrip.getCurrentPosition());
            }
            if (position == 0) {
                return NearByLiveFragment.newInstance();
            } else if (position == 1) {
                return NearByPeopleFragment.newInstance();
            }
            return new PagerFragment();
        }

    }

}
