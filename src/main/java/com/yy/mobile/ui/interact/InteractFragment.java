/*
 * Hosts the tabbed pager of the discovery home tab. In onCreateView, TabFactory builds the tabs
 * from tabIds, and a private adapter copies them and instantiates each page fragment by class
 * name; the tabs are then bound to the tab strip. The first page shown comes from the default tab
 * id in InteractCore. The fragment registers as a CoreManager client in onCreate and leaves in
 * onDestroy, and notifyShowRedDot handles red-dot events for the MORE tab. Page selection reports
 * a statistic per tab, onResume jumps to a tab named in the arguments, and a double tap refreshes
 * the current page when it is Refreshable.
 */
package com.yy.mobile.ui.interact;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FixedPageFragmentAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.duowan.mobile.utils.CollectionUtils;
import com.yy.android.small.Small;
import com.yy.meplus.R;
import com.yy.mobile.ui.community.DiscoveryRedDotManager;
import com.yy.mobile.ui.home.ITabId;
import com.yy.mobile.ui.home.TabInfo;
import com.yy.mobile.ui.home.LiveNoticeListener;
import com.yy.mobile.ui.home.TabFactory;
import com.yy.mobile.ui.refreshutil.Refreshable;
import com.yy.mobile.ui.social.common.CommunityHelper;
import com.yy.mobile.ui.widget.PagerSlidingTabStrips;
import com.yy.mobile.ui.widget.pager.IPagerFragment;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.ui.widget.pager.SelectedViewPager;
import com.yy.mobile.util.DensityUtil;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.community.IDiscoveryRedDotClient;
import com.garvato.core.ServiceLocator;
import com.garvato.core.interact.InteractCore;
import com.garvato.core.statistic.StatisticCore;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/HomeTab/discover")
public class InteractFragment extends PagerFragment implements LiveNoticeListener {

    /**
     * Intent action started through Small on each onCreate.
     */
    public static final String CREATE_ACTION = "ACTION_INTERACTFRAGMENT_CREATE";

    public static InteractFragment newInstance() {
        InteractFragment f = new InteractFragment();
        f.setArguments(new Bundle());
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes this fragment a CoreManager client, matched by removeClient in onDestroy.
        CoreManager.addClient(this);
        CommunityHelper.init();
        Small.startAction(new Intent(CREATE_ACTION), getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CoreManager.removeClient(this);
    }

    private TabPagerAdapter pagerAdapter;
    private SelectedViewPager viewPager;
    private PagerSlidingTabStrips tabStrips;
    private View rootView;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // tabs is rebuilt from tabIds each time the view is created, and its order sets the page
        // indices used by onPageSelected, findTabIndex and notifyShowRedDot.
        tabs = TabFactory.createTabs(this.getContext(), tabIds);
        Logger2.info(this, "[onCreateView] - nearby");
        rootView = inflater.inflate(R.layout.f0, container, false);
        tabStrips = (PagerSlidingTabStrips) rootView.findViewById(R.id.a35);
        tabStrips.setIndicatorHeight(DensityUtil.dipToPx(getContext(),3));
        tabStrips.setTypeface(null, 0);
        tabStrips.setTabBackground(R.drawable.wz);
        tabStrips.setUseFadeEffect(true);
        tabStrips.setFadeEnabled(true);
        tabStrips.setZoomMax(0.1f);
        viewPager = (SelectedViewPager) rootView.findViewById(R.id.a33);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // setTabs copies the list, so the adapter sees later changes to tabs only if setTabs is
        // called again.
        pagerAdapter.setTabs(tabs);
        tabStrips.setViewPager(viewPager);
        tabStrips.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The cast assumes every tab id is a SubTabId; the switch then sends a per-tab
                // statistic event with the current user id.
                ITabId.SubTabId tabId = (ITabId.SubTabId) tabs.get(position).getTabId();
                switch (tabId) {
                    case WOLF:
                        ServiceLocator.getCore(StatisticCore.class).reportEvent(ServiceLocator.getCore(IAuthCore.class).getUserId(), "52901", "0002");
                        break;
                    case DISCOVERNEAR:
                        ServiceLocator.getCore(StatisticCore.class).reportEvent(ServiceLocator.getCore(IAuthCore.class).getUserId(), "52901", "0001");
                        break;
                    case MORE:
                        // Opening the MORE tab clears both its dot and the stored red-dot count.
                        tabStrips.setDotVisible(position, false);
                        DiscoveryRedDotManager.getInstance().setRedDotCount(0);
                        ServiceLocator.getCore(StatisticCore.class).reportEvent(ServiceLocator.getCore(IAuthCore.class).getUserId(), "52901", "0003");
                        break;
                    default:
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        Logger2.info(this, "ivo more reddot count=" + DiscoveryRedDotManager.getInstance().getRedDotCount());

        // The tab config is loaded before the default tab id is read.
        CoreManager.getCore(InteractCore.class).loadTabConfig();
        // With the two tabs in tabIds, a missing or unknown default id gives -1, so index 2 - 2 =
        // 0, the WOLF tab, is shown.
        int position = findTabIndex(CoreManager.getCore(InteractCore.class).getDefaultTabId());
        // without a configured default tab, open the second-to-last one
        viewPager.setCurrentItem(position == -1 ? tabs.size() - 2 : position);

        return rootView;
    }

    /**
     * Finds the MORE tab by id on each call, so position stays -1 if no tab matches. Hiding the
     * dot always happens, while showing it is skipped when MORE is the current page.
     */
    @CoreEvent(coreClientClass = IDiscoveryRedDotClient.class)
    public void notifyShowRedDot(boolean isShowRedDot) {
        int position = -1;
        for (int i = 0; i < tabs.size(); i++) {
            TabInfo item = tabs.get(i);
            if (ITabId.SubTabId.MORE.getId().equals(item.getTabId().getId())) {
                position = i;
                break;
            }
        }

        if (!isShowRedDot) {
            tabStrips.setDotVisible(position, false);
        } else {
            if (viewPager.getCurrentItem() != position) {
                tabStrips.setDotVisible(position, true);
            }
        }
    }

    /**
     * Linear search by tab id string that returns the first match; an empty tag or no match gives
     * -1. For example, WOLF's id gives 0.
     */
    private int findTabIndex(String tag) {
        int position = -1;
        if (CollectionUtils.isEmpty(tag)) {
            return position;
        }
        for (int i = 0; i < tabs.size(); i++) {
            if (tag.equals(tabs.get(i).getTabId().getId())) {
                position = i;
                break;
            }
        }

        return position;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A tag_child_fragment argument selects a tab only once: it is removed after use, so later
        // resumes keep the user's current tab.
        Bundle args = getArguments();
        String tag = args != null ? args.getString("tag_child_fragment") : null;
        if (args != null && tag != null) {
            int position = findTabIndex(tag);
            viewPager.setCurrentItem(position);
            args.remove("tag_child_fragment");
        }
    }

    /**
     * The order here is the page order: index 0 is WOLF and index 1 is DISCOVERNEAR.
     */
    ITabId[] tabIds = new ITabId[]{
            ITabId.SubTabId.WOLF,
            ITabId.SubTabId.DISCOVERNEAR,
    };

    /**
     * Filled in onCreateView and read by the page listener, the red-dot handler and findTabIndex.
     */
    List<TabInfo> tabs = new ArrayList<>();

    /**
     * Keeps its own copy of the tab list, which shadows the outer tabs field.
     */
    private class TabPagerAdapter extends FixedPageFragmentAdapter {
        private List<TabInfo> tabs = new ArrayList<>();

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setTabs(List<TabInfo> tabs) {
            this.tabs.clear();
            this.tabs.addAll(tabs);
            notifyDataSetChanged();
        }

        /**
         * Each page is created by fragment class name, with the tab id's bundle as its arguments;
         * a null entry falls back to a plain PagerFragment.
         */
        @Override
        public IPagerFragment createPage(int position) {
            TabInfo tab = tabs.get(position);
            if (tab != null) {
                return (IPagerFragment) Fragment.instantiate(getContext(), tab.getFragmentName(),
                        tab.getTabId().getBundle());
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
    }

    @Override
    public void onTabChange() {

    }

    /**
     * Asks the adapter for the visible page and refreshes it only if it implements Refreshable.
     */
    @Override
    public void onTabDoubleClick() {
        if (pagerAdapter != null) {
            IPagerFragment page = pagerAdapter.getPageAt(viewPager.getCurrentItem());
            if (page instanceof Refreshable) {
                ((Refreshable) page).refresh();
            }
        }
    }
}
