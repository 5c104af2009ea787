/*
 * Hosts three tabs that share one pager: own channels, favourites and recent visits. Each tab is
 * backed by its own fragment. onCreate builds the tab descriptors in a fixed order. It hands them
 * and the uid from the intent to RecordPagerAdapter, which maps each tab id to a fragment. The
 * optional navId extra selects the starting page, and every page selection sends a statistic event
 * named after the tab's id.
 */
package com.yy.mobile.ui.profile.personal;

import android.os.Bundle;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.pager.SelectedViewPager;
import com.garvato.core.ServiceLocator;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.live.gson.RecordTab;
import com.garvato.core.statistic.StatisticCore;

import java.util.ArrayList;

/**
 * 我的频道-_-
 */
public class RecordActivity extends BaseActivity {

    private PagerSlidingTabStrip tabStrip;
    private SelectedViewPager viewPager;

    private static final int OFFSCREEN_PAGE_LIMIT = 2;

    public static final String EXTRA_ENTER_UID = "enter_uid";
    public static final String EXTRA_ENTER_NAVID = "enter_navid";
    private long uid;
    /**
     * Index of the starting page. It is read from the intent and later updated to the page
     * selected.
     */
    private int navId = 0;

    public static final int TAB_MY_CHANNEL = 0;
    public static final int TAB_FAVOR = 1;
    public static final int TAB_RECENT = 2;


    private RecordPagerAdapter pagerAdapter;
    private ArrayList<RecordTab> tabs = new ArrayList<RecordTab>();

    private SimpleTitleBar titleBar;

    /**
     * The switch uses the tab's id, not its position, so the event still matches the tab if the
     * tab order changes.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {}

        @Override
        public void onPageSelected(int i) {
            if (tabs != null && i < tabs.size()) {
                navId = i;
                switch (tabs.get(i).id) {
                    case TAB_FAVOR:
                        ServiceLocator.getCore(StatisticCore.class).sendEvent(ServiceLocator.getCore(IAuthCore.class)
                                .getUserId(), "MyChannel", "MyFavor");
                        break;
                    case TAB_RECENT:
                        ServiceLocator.getCore(StatisticCore.class).sendEvent(ServiceLocator.getCore(IAuthCore.class)
                                .getUserId(), "MyChannel", "Recently");
                        break;
                    case TAB_MY_CHANNEL:
                        ServiceLocator.getCore(StatisticCore.class).sendEvent(ServiceLocator.getCore(IAuthCore.class)
                                .getUserId(), "MyChannel", "MyChannel");
                        break;
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ci);
        // Without extras, uid stays 0, which MyChannelFragment treats as the logged-in user's own
        // list.
        if(getIntent().getExtras() != null) {
            uid = getIntent().getExtras().getLong(EXTRA_ENTER_UID);
            navId = getIntent().getExtras().getInt(EXTRA_ENTER_NAVID);
        }
        initTitleBar();
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.p9);
        viewPager = (SelectedViewPager)findViewById(R.id.p_);
        RecordTab myChannel = new RecordTab();
        myChannel.tabName = "我的频道";
        myChannel.id = TAB_MY_CHANNEL;
        RecordTab favor = new RecordTab();
        favor.tabName = "频道收藏";
        favor.id = TAB_FAVOR;
        RecordTab lately = new RecordTab();
        lately.tabName = "最近访问";
        lately.id = TAB_RECENT;
        // The adding order sets the page order. Position equals id here, but the adapter and
        // listener look tabs up by id.
        tabs.add(myChannel);
        tabs.add(favor);
        tabs.add(lately);
        pagerAdapter = new RecordPagerAdapter(getSupportFragmentManager(),tabs,uid);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(pageChangeListener);
        // With three pages and a limit of 2 on each side of the current page, all three fragments
        // stay alive.
        viewPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
        // An out-of-range navId is ignored and the pager stays on its first page.
        if(navId < tabs.size())
            viewPager.setCurrentItem(navId, false);
    }

    private void initTitleBar() {
        titleBar = (SimpleTitleBar) findViewById(R.id.ii);
        titleBar.setTitlte("我的频道");
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public static class RecordPagerAdapter extends FixedFragmentStatePagerAdapter {
        private long uid;
        private ArrayList<RecordTab> tabs = new ArrayList<RecordTab>();
        public RecordPagerAdapter(FragmentManager fm, ArrayList<RecordTab> tabs, long uid) {
            super(fm);
            this.uid = uid;
            // The adapter keeps its own copy of the list, so later changes to the activity's list
            // do not change the page count.
            if(tabs != null)
                this.tabs.addAll(tabs);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (tabs != null && tabs.size() > position) {
                switch (tabs.get(position).id) {
                    case TAB_FAVOR:
                        fragment = FavorChannelFragment.newInstance();
                        break;
                    case TAB_RECENT:
                        fragment = new LatestAccessFragment();
                        break;
                    case TAB_MY_CHANNEL:
                        fragment = MyChannelFragment.newInstance(uid,"12005");
                        break;
                }
            }
            // An out-of-range position or an unknown tab id falls back to LatestAccessFragment, so
            // getItem never returns null.
            return fragment == null ?  new LatestAccessFragment() : fragment;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        public ArrayList<RecordTab> getTabs() {
            return tabs;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).tabName;
        }

    }

}
