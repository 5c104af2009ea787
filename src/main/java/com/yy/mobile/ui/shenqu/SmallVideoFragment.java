/*
 * Hosts the short-video home tab: a tab strip over a view pager whose pages come from the static
 * subTabIds order. A same-city page is inserted after the square page only when
 * TinyVideoConfigCore says so. While that setting is still unknown, a provisional list without it
 * is built, and the config response event rebuilds it. Page selection sends statistics and asks
 * logged-out users to log in on the attention page. The upload button leaves any channel and opens
 * the recorder, and its visibility follows the SDK level, login state and config. A kick-off flag,
 * saved across state restore, suppresses the automatic login prompt.
 */
package com.yy.mobile.ui.shenqu;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.duowan.mobile.utils.CollectionUtils;
import com.yy.meplus.R;
import com.yy.mobile.ui.home.ITabId;
import com.yy.mobile.ui.home.LiveNoticeListener;
import com.yy.mobile.ui.home.TabFactory;
import com.yy.mobile.ui.home.TabInfo;
import com.yy.mobile.ui.refreshutil.Refreshable;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.Navigator;
import com.yy.mobile.ui.widget.PagerSlidingTabStrips;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.ui.widget.pager.SelectedViewPager;
import com.yy.mobile.util.DensityUtil;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreManager2;
import com.garvato.core.ServiceLocator;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.config.TinyVideoConfigData;
import com.garvato.core.foundation.TinyVideoConfigClient;
import com.garvato.core.foundation.TinyVideoConfigCore;
import com.garvato.core.statistic.StatisticCore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Route(path = "/HomeTab/smallvideo")
public class SmallVideoFragment extends PagerFragment implements LiveNoticeListener {
    private static final String TAG = "SmallVideoFragment";
    /**
     * Index 1 is VIDEOSQUARE in the default order [ATTENTION, SQUARE, SHENQU], and it still is
     * after same-city is inserted behind square, so the square page opens first.
     */
    private static final int INITIAL_PAGE = 1;

    private View rootView;
    private SelectedViewPager viewPager;
    private PagerSlidingTabStrips tabStrips;
    private TabPagerAdapter pagerAdapter;
    private ImageView uploadButton;
    /**
     * Set true by onKickOff and carried through onSaveInstanceState and onViewStateRestored. While
     * true, onCheckShowLoginDialog does nothing.
     */
    private boolean isKickOff = false;
    /**
     * The tab list the adapter was last given. It is null until the first realInitViewPagerData
     * run with a non-null tab strip.
     */
    private List<TabInfo> tabs;

    /**
     * Static and mutable, so every instance shares one order. realInitViewPagerData adds or
     * removes VIDEO_SAME_CITY in place.
     */
    private static final List<ITabId.SubTabId> subTabIds = new ArrayList<>(Arrays.asList(
            ITabId.SubTabId.VIDEOATTENTION
            , ITabId.SubTabId.VIDEOSQUARE
            , ITabId.SubTabId.VIDEOSHENQU
    ));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ga, container, false);
        tabStrips = (PagerSlidingTabStrips) rootView.findViewById(R.id.a8a);
        tabStrips.setIndicatorHeight(DensityUtil.dip2px(getContext(), 3.0f));
        tabStrips.setTypeface(null, 0);
        tabStrips.setTabBackground(R.drawable.wz);
        tabStrips. setUseFadeEffect(true);
        tabStrips. setFadeEnabled(true);
        tabStrips. setZoomMax(0.1f);

        viewPager = (SelectedViewPager) rootView.findViewById(R.id.a89);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With three or four tabs, a limit of 4 keeps every page alive once created.
        viewPager.setOffscreenPageLimit(4);
        tabStrips.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Guards against selection events arriving before tabs is set or with an index
                // past its end.
                if (tabs != null && i < tabs.size()) {
                    ITabId.SubTabId id = (ITabId.SubTabId) tabs.get(i).getTabId();
                    switch (id) {
                        case VIDEOATTENTION:
                            // The login prompt needs a network, but the statistic below is sent
                            // whether or not the user is logged in. Each page uses event 53001
                            // with its own label.
                            if (!isLogined() && isNetworkAvailable()) {
                                showLoginDialog();
                            }
                            ServiceLocator.getService(StatisticCore.class).sendEventStatistic(
                                    ServiceLocator.getService(IAuthCore.class).getUserId(), "53001", "0001");
                            break;
                        case VIDEOSQUARE:
                            ServiceLocator.getService(StatisticCore.class).sendEventStatistic(
                                    ServiceLocator.getService(IAuthCore.class).getUserId(), "53001", "0002");
                            break;
                        case VIDEOSHENQU:
                            ServiceLocator.getService(StatisticCore.class).sendEventStatistic(
                                    ServiceLocator.getService(IAuthCore.class).getUserId(), "53001", "0003");
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        uploadButton = (ImageView) rootView.findViewById(R.id.a8b);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-out users are sent to login instead of the recorder.
                if (!isLogined()) {
                    NavigationUtils.toLogin(getContext(), true, false);
                } else {
                    // Leave the current channel before opening the video recorder
                    if (CoreManager.getChannelCore().getChannelState() != ChannelState.No_Channel) {
                        CoreManager.getChannelCore().leaveChannel();
                    }
                    ServiceLocator.getService(StatisticCore.class).sendEventStatistic(
                            ServiceLocator.getService(IAuthCore.class).getUserId(), "50407", "0001");
                    Navigator.openTinyVideo(getContext(), 31);
                }
            }
        });
        initViewPagerData();
        updateUploadButtonVisibility();
        return rootView;
    }

    private void initViewPagerData() {
        // Three-state value: null means the same-city setting has not been loaded yet.
        Boolean shouldShowSameCityTab = CoreManager2.getCore(TinyVideoConfigCore.class).getShowSameCityTab();
        if (shouldShowSameCityTab == null) {
            showLoading();
            Logger2.info(TAG, "initViewPagerData, loading same city tab config");
            // Builds a usable list without same-city for now; onQuerySameCityVideoTabConfigRsp
            // rebuilds it when the answer arrives.
            realInitViewPagerData(false);
        } else {
            realInitViewPagerData(shouldShowSameCityTab);
        }
    }

    /**
     * Called from onCreateView, the config event and onHiddenChanged. It does nothing until
     * tabStrips exists, so config events that arrive before the view is built are dropped.
     */
    private synchronized void realInitViewPagerData(boolean shouldShowSameCityTab) {
        Logger2.info(TAG, "realInitViewPagerData,shouldShowSameCityTab: %b", shouldShowSameCityTab);
        if (tabStrips != null) {
            if (shouldShowSameCityTab) {
                if (!subTabIds.contains(ITabId.SubTabId.VIDEO_SAME_CITY)) {
                    // Example: [ATTENTION, SQUARE, SHENQU] gives index 1, so same-city goes in at
                    // 2, giving [ATTENTION, SQUARE, SAME_CITY, SHENQU]. The contains check keeps
                    // repeated true responses from adding it twice.
                    int indexOfSquare = subTabIds.indexOf(ITabId.SubTabId.VIDEOSQUARE);
                    subTabIds.add(indexOfSquare + 1, ITabId.SubTabId.VIDEO_SAME_CITY);
                }
            } else {
                if (subTabIds.contains(ITabId.SubTabId.VIDEO_SAME_CITY)) {
                    subTabIds.remove(ITabId.SubTabId.VIDEO_SAME_CITY);
                }
            }

            ITabId[] iTabIds = subTabIds.toArray(new ITabId[subTabIds.size()]);
            List<TabInfo> newTabs = TabFactory.createTabs(getContext(), iTabIds);
            // Rebuilds only on the first run, a null list, a changed tab set or an empty adapter.
            // Otherwise the pager and the current page are left alone.
            if (tabs == null || newTabs == null || !isTabListSame(tabs, newTabs) || pagerAdapter.getCount() == 0) {
                tabs = newTabs;
                pagerAdapter.setTabs(tabs);
                pagerAdapter.notifyDataSetChanged();
                // Every rebuild returns the user to the square page, then rebinds the strip so its
                // titles match the new adapter.
                viewPager.setCurrentItem(INITIAL_PAGE);
                tabStrips.setViewPager(viewPager);
                tabStrips.populateTabs();
                hideStatus();
            }
        }
    }

    /**
     * True only when both lists are the same size and every old tab's id (compared with ==) is
     * found somewhere in the new list; order is ignored. Once a search fails, later outer passes
     * are skipped. Example: [A,S,Q] against [A,S,C] fails on Q, giving false, while [A,S,Q]
     * against [Q,A,S] gives true.
     */
    private boolean isTabListSame(List<TabInfo> tabs, List<TabInfo> newTabs) {
        boolean isSame = false;
        if (tabs != null && newTabs != null && tabs.size() == newTabs.size()) {
            isSame = true;
            for (int i = 0; i < tabs.size(); i++) {
                if (isSame) {
                    for (int j = 0; j < newTabs.size(); j++) {
                        if (tabs.get(i).getTabId() == newTabs.get(j).getTabId()) {
                            isSame = true;
                            break;
                        } else {
                            isSame = false;
                        }
                    }
                }
            }
        }
        return isSame;
    }

    @CoreEvent(coreClientClass = TinyVideoConfigClient.class)
    public void onQuerySameCityVideoTabConfigRsp(boolean shouldShowSameCityTab) {
        // Skips the rebuild if the host activity is no longer valid.
        if (checkActivityValid()) {
            Logger2.info(TAG, "onQuerySameCityVideoTabConfigRsp, shouldShowSameCityTab: %b", shouldShowSameCityTab);
            realInitViewPagerData(shouldShowSameCityTab);
        }
    }


    @CoreEvent(coreClientClass = TinyVideoConfigClient.class)
    public void onTinyVideoConfigUpdate(TinyVideoConfigData tinyVideoConfigData) {
        updateUploadButtonVisibility();
    }

    /**
     * Below API 18 the button is always hidden. Logged-out users always see it, since its click
     * leads to login. Logged-in users see it only when upload is enabled in config.
     */
    protected void updateUploadButtonVisibility() {
        if (uploadButton != null) {
            if (Build.VERSION.SDK_INT < 18) {
                uploadButton.setVisibility(View.GONE);
            } else if (!isLogined()) {
                uploadButton.setVisibility(View.VISIBLE);
            } else {
                if (CoreManager.getCore(TinyVideoConfigCore.class).isUploadEnabled()) {
                    uploadButton.setVisibility(View.VISIBLE);
                } else {
                    uploadButton.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // Keeps the kick-off state across fragment recreation so the login prompt stays
            // suppressed.
            outState.putBoolean("isKickOff", isKickOff);
        }
        Logger2.debug(this, "onSaveInstanceState isKickOff=" + isKickOff);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            isKickOff = savedInstanceState.getBoolean("isKickOff", false);
        }
        Logger2.debug(this, "onViewStateRestored isKickOff=" + isKickOff);
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle mBundle = getArguments();

        if (mBundle != null) {
            // A tab id passed in arguments selects that page once. Removing it stops later resumes
            // from jumping back to it.
            String tagChildFragment = mBundle.getString("tag_child_fragment");
            if (tagChildFragment != null) {
                int position = findTabPosition(tagChildFragment);
                viewPager.setCurrentItem(position);
                mBundle.remove("tag_child_fragment");
            }
        }
        onCheckShowLoginDialog();
    }

    private int findTabPosition(String id) {
        // Returns -1 when the id is empty or no tab matches.
        if (!CollectionUtils.isNullOrEmpty(id)) {
            for (int i = 0; i < tabs.size(); i++) {
                if (id.equals(tabs.get(i).getTabId().getId())) {
                    return i;
                }
            }
        }
        return -1;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Rebuilds only if the adapter is still empty while the fragment is resumed, again
            // without the same-city page.
            if (isResumed() && pagerAdapter != null && pagerAdapter.getCount() == 0) {
                Logger2.info(TAG, "onHiddenChanged reload data");
                realInitViewPagerData(false);
            }
            onCheckShowLoginDialog();
        }
    }

    @Override
    public void onLogout() {
        super.onLogout();
        updateUploadButtonVisibility();
    }

    @Override
    public void onKickOff(byte[] place, int uKickOffNotifyType) {
        super.onKickOff(place, uKickOffNotifyType);
        // Raising the flag stops the automatic login prompt from reappearing after the session was
        // ended elsewhere.
        isKickOff = true;
        updateUploadButtonVisibility();
    }

    @Override
    public void onLoginSucceed(long userId) {
        super.onLoginSucceed(userId);
        // A successful login dismisses any open prompt before the button state is refreshed.
        if (isLoginDialogShow()) {
            hideLoginDialog();
        }
        updateUploadButtonVisibility();
    }

    /**
     * Acts only on the attention page, with a network, while the fragment is visible and not
     * kicked off. It shows the dialog if logged out and not already shown, and hides it if logged
     * in and still shown. Any Throwable is logged rather than propagated.
     */
    public void onCheckShowLoginDialog() {
        if (viewPager != null && tabs != null && isVisible() && !isKickOff) {
            try {
                int currentItem = viewPager.getCurrentItem();
                if (tabs.size() > currentItem) {
                    TabInfo tabInfo = tabs.get(currentItem);
                    if (tabInfo != null) {
                        if (ITabId.SubTabId.VIDEOATTENTION.getId().equals(tabInfo.getTabId().getId())
                                && isNetworkAvailable()) {
                            Logger2.info(this, "mira onCheckShowLoginDialog isLogined=" + isLogined());
                            if (!isLogined() && !isLoginDialogShow()) {
                                showLoginDialog();
                            } else if (isLogined() && isLoginDialogShow()) {
                                hideLoginDialog();
                            }
                        }
                    }
                }
            } catch (Throwable th) {
                Logger2.error(this, th);
            }
        }
    }

    @Override
    public void onTabChange() {

    }

    @Override
    public void onTabDoubleClick() {
        if (pagerAdapter != null) {
            // A double tap on the home tab refreshes whichever page is primary, if that page is
            // Refreshable.
            Fragment fragment = pagerAdapter.getCurrentFragment();
            if (fragment instanceof Refreshable) {
                ((Refreshable) fragment).refresh();
            }
        }
    }

    public void setCurrentItem() {
        if (viewPager != null) {
            // Jumps to the first tab, which is the attention page in the default order.
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Holds its own copy of the tab list, separate from the outer field of the same name, and
     * remembers the primary page for onTabDoubleClick.
     */
    private class TabPagerAdapter extends FixedFragmentStatePagerAdapter {
        private List<TabInfo> tabs = new ArrayList<>();
        private Fragment currentFragment;

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
            notifyDataSetChanged();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Updated every time the pager settles on a page, so getCurrentFragment returns null
            // only before the first call.
            currentFragment = (Fragment) object;
        }

        public Fragment getCurrentFragment() {
            return currentFragment;
        }

        /**
         * Clears then copies entries, so a null argument leaves the adapter with zero pages.
         */
        public void setTabs(List<TabInfo> tabs) {
            this.tabs.clear();
            if (tabs != null) {
                this.tabs.addAll(tabs);
            }
        }

        @Override
        public Fragment getItem(int i) {
            TabInfo info = tabs.get(i);
            if (info != null) {
                // Creates the page from the class name and bundle in its TabInfo; a null entry
                // yields a plain PagerFragment.
                return Fragment.instantiate(getContext(),
                        info.getFragmentName(),
                        info.getTabId().getBundle());
            }
            return new PagerFragment();
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getTitle();
        }

        @Override
        public int getItemPosition(Object object) {
            // Always returning POSITION_NONE makes notifyDataSetChanged rebuild every page, so
            // inserting or removing the same-city tab does not leave old fragments at shifted
            // positions.
            return POSITION_NONE;
        }
    }

}
