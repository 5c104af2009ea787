/*
 * Shows a two-tab wallet screen: the first tab is a web page for the signed-in user's wallet, the
 * second a RechareFragment. onCreate reads the intent extras, fills the shared tabs list, then
 * builds the pager, tab strip and adapter; initTabs must run before setupViews because the adapter
 * copies the list when it is constructed. Selecting a page records the index, clears the second
 * tab's red dot and sends a statistics event. Tabs are drawn through createTabView, so red-dot
 * changes show only after populateTabs runs again.
 */
package com.yy.mobile.ui.pay;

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
import com.yy.mobile.ui.sharpgirls.WebViewFragment;
import com.yy.mobile.ui.widget.PagerSlidingTabStrips;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.pager.SelectedViewPager;
import com.garvato.core.CoreManager;
import com.garvato.core.ServiceLocator;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.live.gson.RecordTab;
import com.garvato.core.statistic.StatisticCore;

import java.util.ArrayList;

public class RechargeNewActivity extends BaseActivity {

	public static final String EXTRA_AUTO_RECHARGE = "extra_auto_recharge";

	public static final String EXTRA_RETURN_REFRESH = "extra_return_refresh";

	public static final String EXTRA_TAB_INDEX = "extra_tab_index";

	/**
	 * Matches the position for which TabPagerAdapter.getItem returns the recharge fragment.
	 */
	public static final int RECHARGE_TAB_INDEX = 1;

	private TabPagerAdapter tabAdapter;

	private PagerSlidingTabStrips tabStrip;
	private SelectedViewPager viewPager;
	/**
	 * Holds the tab descriptions; the adapter keeps its own list of the same TabItem objects, so
	 * flag changes made here are seen by it.
	 */
	private ArrayList<TabItem> tabs = new ArrayList<TabItem>();
	private static final String FIRST_TAB_TITLE = "钱包";
	private static final String SECOND_TAB_TITLE = "充值";

	private boolean autoRecharge;

	private int returnRefresh;

	private int currentTabIndex=0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lw);
		readIntentExtras();
		initTabs();
		setupViews();
		initPlaceholder();
	}


	private void readIntentExtras() {
		if (getIntent() != null) {
			autoRecharge = getIntent().getBooleanExtra(EXTRA_AUTO_RECHARGE, false);
			returnRefresh = getIntent().getIntExtra(EXTRA_RETURN_REFRESH, 0);
			currentTabIndex = getIntent().getIntExtra(EXTRA_TAB_INDEX, 0);
		}
	}

	private void initPlaceholder() {

	}

	private void setupViews() {
		((SimpleTitleBar) findViewById(R.id.ii)).setTitlte("我的钱包",getResources().getColor(R.color.f1));
		((SimpleTitleBar) findViewById(R.id.ii)).setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		viewPager = (SelectedViewPager)findViewById(R.id.r_);
		tabStrip = (PagerSlidingTabStrips)findViewById(R.id.apk);
		tabStrip.setTabDecorator(new PagerSlidingTabStrips.TabDecorator() {
			@Override
			public void decorateTab(boolean selected, View view) {
				TextView tv = (TextView) view.findViewById(com.lib_zxing.R.id.message_tip);
				if (selected)
					tv.setTextColor(getResources().getColor(R.color.an));
				else
					tv.setTextColor(getResources().getColor(R.color.ao));
			}
		});
		tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabs);
		viewPager.setAdapter(tabAdapter);
		tabStrip.setViewPager(viewPager);
		// With two tabs, a limit of 1 keeps the page next to the current one alive, so both tabs
		// stay loaded.
		viewPager.setOffscreenPageLimit(1);
		// Jumps to the tab from the intent without a scroll animation; 0 opens the wallet page, 1
		// the recharge page.
		viewPager.setCurrentItem(currentTabIndex, false);
		tabStrip.setOnPageChangeListener(pageChangeListener);
		tabStrip.populateTabs();
	}
	private void initTabs() {
		// Fills the list only when it is empty, so a second call adds no duplicate tabs.
		if (tabs != null && tabs.size() <= 0) {
			TabItem tab = new TabItem();
			tab.tabName = FIRST_TAB_TITLE;
			tab.isRedDot = false;
			tab.actionUrl = "http://m.app.example/earn/myIncome/money.html?uid="+CoreManager.getAuthCore().getUserId();
			// The second tab gets no URL because getItem builds the recharge fragment for position
			// 1 instead of a web page.
			TabItem tab2 = new TabItem();
			tab2.tabName = SECOND_TAB_TITLE;
			tab2.isRedDot = false;
			tabs.add(tab);
			tabs.add(tab2);
		}
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			currentTabIndex = position;
			// Any page change hides the red dot on the second tab.
			updateRedDot(false);
			// Each tab sends the same event id with its own sub-code, together with the current
			// user id.
			if (position == 0) {
				ServiceLocator.getCore(StatisticCore.class).sendEventStatistic(ServiceLocator.getCore(IAuthCore.class).getUserId(), "51604", "0001");
			} else if (position == 1) {
				ServiceLocator.getCore(StatisticCore.class).sendEventStatistic(ServiceLocator.getCore(IAuthCore.class).getUserId(), "51604", "0002");
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	private void updateRedDot(boolean status) {
		// Needs at least two tabs and a built adapter and strip; populateTabs redraws the tab
		// views so getPageTabView picks up the new flag.
		if(tabAdapter!=null&&!CollectionUtils.isEmpty(tabs)&&(tabs.size()>=2)&&tabStrip!=null) {
			tabs.get(1).isRedDot = status;
			tabStrip.populateTabs();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Inflates a tab view with the title text and shows or hides the red-dot image; the view is
	 * not attached to a parent here.
	 */
	private View createTabView(String text, boolean isShow) {
		View tabView = LayoutInflater.from(getContext()).inflate(com.lib_zxing.R.layout.layout_first_top_tab, null, false);
		TextView tv = (TextView) tabView.findViewById(com.lib_zxing.R.id.message_tip);
		tv.setText(text);
		ImageView iv = (ImageView) tabView.findViewById(com.lib_zxing.R.id.redDot);
		if (isShow) {
			iv.setVisibility(View.VISIBLE);
		}else{
			iv.setVisibility(View.GONE);
		}
		return tabView;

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
	public void onKickOff(byte[] message, int result) {
		super.onKickOff(message, result);
	}

	class TabItem extends RecordTab {
		public boolean isRedDot;
	}

	public class TabPagerAdapter extends FixedFragmentStatePagerAdapter implements PagerSlidingTabStrips.TabViewProvider {

		/**
		 * Private copy of the page list; a null list passed in leaves it empty, giving a count of
		 * 0.
		 */
		private ArrayList<TabItem> tabItems = new ArrayList<>();

		public TabPagerAdapter(FragmentManager fm, ArrayList<TabItem> pages) {
			super(fm);
			if (pages != null) {
				tabItems.addAll(pages);
			}
		}

		@Override
		public Fragment getItem(int position) {

			// Position 1 builds the recharge fragment from the activity's autoRecharge and
			// returnRefresh fields as they are when the fragment is created; every other position
			// loads that tab's actionUrl in a WebViewFragment.
			if (position == 0) {
				return WebViewFragment.newInstance(tabItems.get(position).actionUrl);
			} else if (position == 1) {
				return RechareFragment.newInstance(autoRecharge,returnRefresh);
			}else{
				return WebViewFragment.newInstance(tabItems.get(position).actionUrl);
			}
		}

		@Override
		public int getCount() {
			return tabItems != null && tabItems.size() > 0 ? tabItems.size() : 0;
		}

		public ArrayList<TabItem> getTabs() {
			return tabItems;
		}

		/**
		 * A null or empty list keeps the current tabs, but the adapter and tab strip are refreshed
		 * either way.
		 */
		public void setTabs(ArrayList<TabItem> tabs) {
			if (tabs != null && tabs.size() > 0) {
				tabItems.clear();
				tabItems.addAll(tabs);
			}
			notifyDataSetChanged();
			tabStrip.populateTabs(); //如果tab的个数改变了，需要刷新对应的导航条
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabItems != null && tabItems.size() > 0 ? tabItems.get(position).tabName : "";
		}

		@Override
		public View getPageTabView(int position) {
			//导航条自己绘制
			return tabItems != null && tabItems.size() > 0 ? createTabView(tabItems.get(position).tabName, tabItems.get(position).isRedDot) : null;
		}
	}


}
