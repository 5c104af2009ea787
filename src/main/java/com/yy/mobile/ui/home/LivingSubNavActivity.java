/*
 * Shows a tab strip over a ViewPager of sub-navigation pages taken from the LiveNavInfo in the
 * launching intent. onCreate reads the extras, sets up the strip, fills the adapter from the nav
 * list and registers a one-time layout listener. That listener adjusts tab spacing around the edit
 * container and then jumps to the requested tab. NavPagerAdapter builds each page from its
 * SubNavInfo biz value: two biz values go through ARouter, and the rest become SubNavHomeFragment
 * pages. Each page selection reports statistics events keyed by the parent and child biz.
 */
package com.yy.mobile.ui.home;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.duowan.mobile.utils.CollectionUtils;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.ui.widget.pager.SelectedViewPager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ServiceLocator;
import com.garvato.core.live.LiveCore.LiveNavClient;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.SubNavInfo;
import com.garvato.core.statistic.StatisticCore;

import java.util.ArrayList;
import java.util.List;

public class LivingSubNavActivity extends BaseActivity {
    /**
     * Intent extra keys read in onCreate.
     */
    public static final String LIVING_NAV_INFO_KEY = "living_nav_info";
    public static final String SUB_NAV_INFO_KEY = "sub_nav_info";
    public static final String SUB_NAV_TAB_ID_KEY = "sub_nav_tab_id";
    public static final int OFFSCREEN_PAGE_LIMIT = 2; //viewpager 左右滑最大值
    private PagerSlidingTabStrip tabStrip;
    private ImageView backButton;
    private NavPagerAdapter pagerAdapter;
    public SelectedViewPager viewPager;
    private RelativeLayout editContainer;

    /**
     * Activity-side copy of the navs; tab titles come from this list, not from the adapter's copy.
     */
    private List<SubNavInfo> navList = new ArrayList<>();
    private LiveNavInfo liveNavInfo;
    private SubNavInfo subNavInfo;
    /**
     * Stays -1 when the extra is absent, which means no tab is selected explicitly; otherwise it
     * is used directly as the pager index.
     */
    private int initialTabId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm);
        if (getIntent() != null) {
            liveNavInfo = getIntent().getParcelableExtra(LIVING_NAV_INFO_KEY);
            subNavInfo = getIntent().getParcelableExtra(SUB_NAV_INFO_KEY);
            initialTabId = getIntent().getIntExtra(SUB_NAV_TAB_ID_KEY, -1);
        }
        // initTabStrip must come before initViewPager because initViewPager calls
        // tabStrip.setViewPager. The listener added by measureEditWidth reads navList, which
        // populateNavs has filled by then.
        initTabStrip();
        initViewPager();
        measureEditWidth();
    }

    private void initTabStrip() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pt);
        tabStrip.setTypeface(null, 0);
        tabStrip.setShouldExpand(true);
        tabStrip.setUseFadeEffect(true);
        tabStrip.setFadeEnabled(true);
        // Sets the fade zoom limit to 0.15.
        tabStrip.setZoomMax(((float) 15) / 100);
    }

    private void initViewPager() {
        viewPager = (SelectedViewPager) findViewById(R.id.pw);
        backButton = (ImageView) findViewById(R.id.px);
        editContainer = (RelativeLayout) findViewById(R.id.pu);

        pagerAdapter = new NavPagerAdapter(getSupportFragmentManager());
        // Navs are loaded before setAdapter so the pager's first getCount already sees the full
        // count.
        populateNavs();
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // Page selections are observed through the tab strip rather than registered directly on
        // the pager.
        tabStrip.setOnPageChangeListener(pageChangeListener);
        viewPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Runs once. The listener removes itself on the first layout pass, using the older method name
     * below API 16. With two tabs or fewer, right padding equal to the edit container's width
     * keeps the tabs out from under it. Otherwise that width goes to adjustScrollOffset.
     */
    public void measureEditWidth() {
        editContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < 16) {
                    editContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    editContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (navList.size() <= 2) {
                    tabStrip.setPadding(0, 0, editContainer.getMeasuredWidth(), 0);
                } else {
                    tabStrip.adjustScrollOffset(editContainer.getMeasuredWidth());
                }
                // Runs inside the layout callback, so the strip's padding or scroll offset is
                // already applied before the jump.
                selectInitialTab();
            }
        });
    }


    private void populateNavs() {
        // navList is replaced only when the intent carried a non-empty nav list; otherwise it
        // stays empty and the adapter keeps a count of 0.
        if (liveNavInfo != null && !CollectionUtils.isEmpty(liveNavInfo.getNavs()) && navList != null) {
            navList.clear();
            navList.addAll(liveNavInfo.getNavs());
        }
        if (navList.size() > 0) {
            pagerAdapter.setNavs(navList);
        }
    }

    private void selectInitialTab() {
        if (initialTabId != -1) {
            viewPager.setCurrentItem(initialTabId);
            // setCurrentItem(0) on a pager already at page 0 fires no selection, so
            // notifyPageSelected is called by hand for that case.
            if( initialTabId == 0 ) {
                viewPager.notifyPageSelected();
            }
        }
    }

    /**
     * 页卡切换监听
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(final int position) {
            if (liveNavInfo != null) {
                // The position indexes liveNavInfo's nav list, the same list copied into navList
                // and the adapter.
                String biz = liveNavInfo.getNavs().get(position).biz;
                if (!CollectionUtils.isNullOrEmpty(biz)) {
                    // Event 50001 is skipped for these two biz values; for the others the label
                    // joins parent and child, so parent biz "a" and child "b" give "a_b".
                    if (!biz.equals("shenqu") && !biz.equals("duanpai")) {
                        ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "50001", liveNavInfo.biz + "_" + biz);
                    }
                    // The "idx" tab reports the parent biz alone; every other tab uses the joined
                    // parent_child name as key1 of event 50006.
                    String navName = biz.equals("idx") ? liveNavInfo.biz : liveNavInfo.biz + "_" + biz;
                    Property property = new Property();
                    property.putString("key1", navName);
                    ServiceLocator.getService(StatisticCore.class).reportEventWithProperty(ServiceLocator.getService(IAuthCore.class).getUserId(), "50006", liveNavInfo.biz, property);
                }
            }
        }

        public void onPageScrollStateChanged(int arg0) {
        }
    };


    private class NavPagerAdapter extends FixedFragmentStatePagerAdapter {
        /**
         * Set in setPrimaryItem; the cast assumes each page is a PagerFragment.
         */
        private PagerFragment currentFragment;
        private List<SubNavInfo> navs = new ArrayList<>();

        public NavPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            currentFragment = (PagerFragment) object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }


        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (!CollectionUtils.isEmpty(navs)) {
                if (tabStrip != null) {
                    // Records the strip's current position with LiveNavClient before each page is
                    // created.
                    ServiceLocator.getService(LiveNavClient.class).setCurrentPosition(tabStrip.getCurrentPosition());
                }
                // Both routed branches build a Postcard from a route id, resolve its destination
                // class with LogisticsCenter.completion and instantiate that class by name.
                if (navs.get(position).biz.equals("shenqu")) {
                    Postcard videoFragment = ARouter.getInstance().build(ITabId.SubTabId.VIDEOMUSIC.getId());
                    LogisticsCenter.completion(videoFragment);
                    Class<?> destination = videoFragment.getDestination();
                    fragment = Fragment.instantiate(LivingSubNavActivity.this.getContext(), destination.getName());
                } else if (navs.get(position).biz.equals("duanpai")){
                   //短拍
                    Postcard  videoFragment = ARouter.getInstance().build(ITabId.SubTabId.VIDEOSQUARE.getId());
                    LogisticsCenter.completion(videoFragment);
                    Class<?> destination = videoFragment.getDestination();
                    fragment = Fragment.instantiate(LivingSubNavActivity.this.getContext(), destination.getName());
                } else {
                    // Reads the nav from liveNavInfo rather than navs; both come from the same
                    // list when populateNavs copied it.
                    fragment = SubNavHomeFragment.newInstance(liveNavInfo, position, liveNavInfo.getNavs().get(position));
                }
            } else {
                // Fallback page used when the adapter holds no navs.
                fragment = new PagerFragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return navs.size();
        }

        /**
         * Copies into the adapter's own list, so later changes to the caller's list do not change
         * the page count.
         */
        public void setNavs(List<SubNavInfo> navs) {
            if (this.navs != null) {
                this.navs.clear();
                this.navs.addAll(navs);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the activity's navList, which populateNavs keeps in step with navs.
            return navList.get(position).name;
        }

    }
}
