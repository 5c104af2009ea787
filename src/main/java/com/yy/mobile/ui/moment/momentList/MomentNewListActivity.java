/*
 * Moments screen with two tabs: initMenuInfos creates one MenuInfo per tab, the second carrying
 * MomentCore's follow red-dot flag, and TabPagerAdapter turns them into tab views and
 * MomentListFragment pages built from the intent's userId and reqUid. onCreate must read the
 * extras and fill menuInfos before initTabs, because the adapter copies the list when it is
 * created. Selecting a page reports a statistic event, and selecting the second page also clears
 * the red dot in MomentCore and on the tab strip. The title bar's right button opens login or the
 * publish screen.
 */
package com.yy.mobile.ui.moment.momentList;

import android.os.Bundle;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.mobile.utils.CollectionUtils;
import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.PagerSlidingTabStrips;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.pager.SelectedViewPager;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreManager;
import com.garvato.core.ServiceLocator;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.live.gson.RecordTab;
import com.garvato.core.moment.MomentCore;
import com.garvato.core.statistic.StatisticCore;

import java.util.ArrayList;

public class MomentNewListActivity extends BaseActivity {


    private static final String MY_TAB_NAME = "我的动态";
    private static final String FOLLOW_TAB_NAME = "关注动态";

    /**
     * One-based number of the tab shown first; currentPage subtracts one from it.
     */
    public static final int DEFAULT_TAB_INDEX = 1;

    private TabPagerAdapter pagerAdapter;
    private PagerSlidingTabStrips tabStrips;
    private SelectedViewPager viewPager;
    private long userId;
    private long reqUid;

    private ArrayList<MenuInfo> menuInfos = new ArrayList<>();
    /**
     * Zero-based page index, starting at DEFAULT_TAB_INDEX - 1 = 0 and updated by onPageSelected.
     */
    private int currentPage = DEFAULT_TAB_INDEX - 1;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int tab) {
            currentPage = tab;
            if (tab == 0) {//我的
                ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(),"50502","0002");
            } else if (tab == 1) {//关注
                ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(),"50502","0003");
                // Viewing the second page clears the follow red dot both in MomentCore and on the
                // tab.
                CoreManager.getCore(MomentCore.class).setRedDotVisible(false);
                updateRedDot(false);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l1);
        readIntentExtras();
        // menuInfos must be filled before initTabs, since the adapter copies the list in its
        // constructor.
        initMenuInfos();
        initTabs();
        initRightButton();
    }


    private void readIntentExtras() {
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            userId = extras.getLong("userId", -1);
            reqUid = extras.getLong("reqUid", -1);
        }
    }

    private void initRightButton() {

        View publicButton = getLayoutInflater().inflate(R.layout.fo, null);
        ((SimpleTitleBar) findViewById(R.id.ii))
                .setRightView(publicButton);
        publicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Runs only when checkNetToast returns true; a logged-out user then goes to login,
                // and a logged-in user is counted and sent to publish a moment.
                if (checkNetToast()) {
                    if (!CoreManager.getCoreManager().isLogined()) {
                        NavigationUtils.toLogin(getContext(), false, false);
                    } else {
                    ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(),"50502","0001");//点击统计
                    NavigationUtils.toPublishMoment(getContext());

                    }
                }

            }
        });
    }

    private void initTabs() {
        ((SimpleTitleBar) findViewById(R.id.ii)).setTitlte("动态", getResources().getColor(R.color.f1));
        ((SimpleTitleBar) findViewById(R.id.ii)).setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        viewPager = (SelectedViewPager) findViewById(R.id.r_);
        tabStrips = (PagerSlidingTabStrips) findViewById(R.id.apk);
        tabStrips.setTabDecorator(new PagerSlidingTabStrips.TabDecorator() {

            @Override
            public void decorateTab(boolean isCurrentTab, View tabView) {
                // Recolours the same message_tip label that createTabView fills with the tab name.
                TextView txt = (TextView) tabView.findViewById(com.lib_zxing.R.id.message_tip);
                if (isCurrentTab) {
                    txt.setTextColor(getResources().getColor(R.color.an));
                } else {
                    txt.setTextColor(getResources().getColor(R.color.ao));
                }
            }
        });
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), menuInfos);
        viewPager.setAdapter(pagerAdapter);
        tabStrips.setViewPager(viewPager);
        // With two tabs, keeping one page on each side alive keeps both pages.
        viewPager.setOffscreenPageLimit(1);
        // The starting page is selected without animation before the listener is attached, so this
        // selection reports no statistic event.
        viewPager.setCurrentItem(currentPage, false);
        tabStrips.setOnPageChangeListener(pageChangeListener);

    }

    private void initMenuInfos() {
        // Fills the list only while it is empty, so a repeated call adds no duplicate tabs.
        if (menuInfos != null && menuInfos.size() <= 0) {
            MenuInfo moodMenuInfo = new MenuInfo();
            moodMenuInfo.tabName = MY_TAB_NAME;
            moodMenuInfo.isRedDot = false;
            MenuInfo followMenuInfo = new MenuInfo();
            followMenuInfo.tabName = FOLLOW_TAB_NAME;
            // Only the second tab can start with a red dot, taken from MomentCore.
            followMenuInfo.isRedDot = CoreManager.getCore(MomentCore.class).isFollowRedDot();
            menuInfos.add(moodMenuInfo);
            menuInfos.add(followMenuInfo);
        }
    }

    private void markMomentsRead() {
        long lastTime = CoreManager.getCore(MomentCore.class).getLatestMomentTime();
        if (CoreManager.getCore(MomentCore.class) != null) {
            CoreManager.getCore(MomentCore.class).markRead(lastTime);
        }
    }

    /**
     * Sets the flag on the activity's MenuInfo, the same object held in the adapter's copied list,
     * then rebuilds the tabs so getPageTabView shows the new state. Does nothing until the adapter
     * and strip exist and both tabs are present.
     */
    private void updateRedDot(boolean hasNewRedDot) {
        Logger2.debug(this, "updateRedDotView--mAdapter = " + pagerAdapter + "mPagerSliding = " + tabStrips);
        if (!CollectionUtils.isEmpty(menuInfos)) {
            Logger2.debug(this, "updateRedDotView-- mMenuInfos.size() = " + menuInfos.size());
        }
        if (pagerAdapter != null && !CollectionUtils.isEmpty(menuInfos) && menuInfos.size() >= 2 && tabStrips != null) {
            menuInfos.get(1).isRedDot = hasNewRedDot;
            tabStrips.populateTabs();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Inflates the tab layout, puts the title into message_tip and shows or removes the redDot
     * image by the flag.
     */
    private View createTabView(String title, boolean redDot) {
        View view = LayoutInflater.from(getContext()).inflate(com.lib_zxing.R.layout.layout_first_top_tab, null, false);
        TextView tabName = (TextView) view.findViewById(com.lib_zxing.R.id.message_tip);
        tabName.setText(title);
        ImageView redDotIv = (ImageView) view.findViewById(com.lib_zxing.R.id.redDot);
        if (redDot) {
            redDotIv.setVisibility(View.VISIBLE);
        } else {
            redDotIv.setVisibility(View.GONE);
        }
        return view;
    }




    @Override
    public void onLoginSucceed(long yyNumber) {
        super.onLoginSucceed(yyNumber);
    }

    @Override
    public void onLogout() {
        super.onLogout();
    }

    @Override
    public void onKickOff(byte changeType[], int changeEid) {
        super.onKickOff(changeType, changeEid);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Keeps its own copy of the MenuInfo list, from which the count, titles and tab views come,
     * while getItem chooses fragments by position alone.
     */
    public class TabPagerAdapter extends FixedFragmentStatePagerAdapter implements PagerSlidingTabStrips.TabViewProvider {

        private ArrayList<MenuInfo> menuInfos = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm, ArrayList<MenuInfo> menuInfos) {
            super(fm);
            if (menuInfos != null) {
                this.menuInfos.addAll(menuInfos);
            }
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Page 0, and any index past 1, gets a list built from userId, reqUid, 1 and true;
            // page 1 gets one built from userId, 0 and true.
            if (position == 0) {
                fragment = MomentListFragment.newInstance(userId, reqUid, 1, true);
            } else if (position == 1) {
                fragment = MomentListFragment.newInstance(userId, 0, true);
            } else {
                fragment = MomentListFragment.newInstance(userId, reqUid, 1, true);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Zero for a null or empty list, so the pager then has no pages.
            return menuInfos != null && menuInfos.size() > 0 ? menuInfos.size() : 0;
        }

        public ArrayList<MenuInfo> getMenuInfos() {
            return menuInfos;
        }

        public void setMenuInfos(ArrayList<MenuInfo> menuInfos) {
            // A null or empty list keeps the old entries, but the adapter and the tab strip are
            // refreshed anyway.
            if (menuInfos != null && menuInfos.size() > 0) {
                this.menuInfos.clear();
                this.menuInfos.addAll(menuInfos);
            }
            this.notifyDataSetChanged();
            tabStrips.populateTabs();
        }

        @Override
        public
        CharSequence getPageTitle(int position) {
            // When the list is not empty, position must lie within it.
            return menuInfos != null && menuInfos.size() > 0 ? menuInfos.get(position).tabName : "";
        }

        @Override
        public View getPageTabView(int position) {
            return menuInfos != null && menuInfos.size() > 0 ? createTabView(menuInfos.get(position).tabName, menuInfos.get(position).isRedDot) : null;
        }
    }

    /**
     * Tab data: RecordTab's tabName plus whether the tab shows a red dot.
     */
    class MenuInfo extends RecordTab {
        public boolean isRedDot;
    }
}
