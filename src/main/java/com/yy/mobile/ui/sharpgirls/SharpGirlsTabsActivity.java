/*
 * Shows a row of tabs, each opening a web page in a swipeable pager, and routes the back action
 * through the current page. The tab list arrives as a parcelable list in the launching intent, or
 * from saved state, and addTabs builds both the tab views and the pager adapter from it. The
 * selected tab and the pager's page are kept in step by two listeners. A core event can set a flag
 * that hands back presses to the page's script bridge instead of closing the screen.
 */
package com.yy.mobile.ui.sharpgirls;

import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.duowan.mobile.utils.CollectionUtils;
import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.js.bridge.ApiChannel;
import com.yy.mobile.ui.widget.FixedTouchViewPager;
import com.yy.mobile.util.DensityUtils;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreEvent;
import com.garvato.core.live.gson.TabInfo;
import com.garvato.core.sharpgirl.ISharpTabsClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharpGirlsTabsActivity extends BaseActivity {

    private static final String TAG = "SharpGirlsTabsActivity";
    public static final String SHARP_TABS_KEY = "SHARP_TABS";
    private static final String SAVESTATE_TABS_INFO = "SAVESTATE_TABS_INFO";
    private LinearLayout tabsContainer;
    private FixedTouchViewPager tabsPager;
    /**
     * Rebuilt on each addTabs call; null until the first call with a non-empty list.
     */
    private TabsPagerAdapter tabsAdapter;
    private View backButton;
    /**
     * Set by core events; while true, back presses go to the current page's bridge and never close
     * the activity here.
     */
    private boolean customBackButton;

    /**
     * Shared by addTabs, the tab click listener and saved state; tab views hold these same objects
     * as tags.
     */
    private ArrayList<TabInfo.TabItem> tabInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc);
        tabsContainer = (LinearLayout) findViewById(R.id.au9);
        ArrayList<TabInfo.TabItem> tabs = getIntent().getParcelableArrayListExtra(SHARP_TABS_KEY);
        if(tabs!=null){
            tabInfos.addAll(tabs);
        }
        tabsPager = (FixedTouchViewPager) findViewById(R.id.a88);
        // Keeps up to five pages on each side of the current one alive, so switching tabs normally
        // does not reload them.
        tabsPager.setOffscreenPageLimit(5);
        backButton = findViewById(R.id.a85);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        // On restore, the saved list replaces the list taken from the intent.
        if(savedInstanceState!=null){
            tabInfos = savedInstanceState.getParcelableArrayList(SAVESTATE_TABS_INFO);
            addTabs();
        }
        addTabs();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void handleBack(){
        Logger2.debug(this, "mBack : onClick");
        // Back can arrive before addTabs has created the adapter, for example when the tab list
        // was empty.
        if (tabsAdapter == null || tabsPager == null) {
            //simply finish, tabsAdapter hasn't been init
            finish();
            return;
        }
        // Null when the pager never called getItem for this position or the map was cleared, so
        // the screen just closes.
        WebViewFragment webViewFragment = tabsAdapter.getFragment(tabsPager.getCurrentItem());
        if(webViewFragment == null){
            finish();
        }else if (customBackButton) {
            webViewFragment.getApiChanel().sendLeftBackClicked();
        } else if (webViewFragment.getRecvError()) {
            finish();
        } else if (!webViewFragment.getInserJs()) {
            closeActivity();
        } else {
            // The page decides asynchronously; backCallback closes the activity only when it
            // answers false.
            webViewFragment.handleBackAction(backCallback);
        }
    }

    private WebViewFragment.AppearanceCallback backCallback = new WebViewFragment.AppearanceCallback(this) {
        @Override
        protected void onBridgeResult(Object data) {
            Logger2.info(this, "jdoe, handleBackAction data = " + data);
            // Any result that is not a Boolean leaves the activity open and is only logged.
            if (data instanceof Boolean) {
                if (!(Boolean) data) {
                    closeActivity();
                }
            } else {
                Logger2.warn(this, "jdoe, handleBackAction data is not boolean");
            }
        }

        @Override
        public void onTitleChanged(WebView view, String title) {
        }

        @Override
        public void onHeightChanged(int height) {
        }

    };

    private void closeActivity() {
        finish();
    }

    @CoreEvent(client = ISharpTabsClient.class)
    public void onSharpGirlsInfo(ApiChannel.SharpGirlsInfo data) {
        if (data != null) {
            Logger2.info(this, "jdoe, info = " + data);
            handleSharpGirlsInfo(data);
        } else {
            Logger2.warn(this, "jdoe, data is NULL");
        }
    }

    /**
     * Only two types change state; any other type is logged and ignored.
     */
    private void handleSharpGirlsInfo(ApiChannel.SharpGirlsInfo data) {
        Logger2.info(this, "jdoe, info = " + data);
        ApiChannel.SharpGirlsInfo.Type type = data.type;
        if (type == ApiChannel.SharpGirlsInfo.Type.SET_LEFT_BTN) {
            setCustomBackButton(true);
        } else if (type == ApiChannel.SharpGirlsInfo.Type.RESHOW_BACK_BUTTON) {
            setCustomBackButton(false);
        } else {
            Logger2.warn(this, "jdoe, no type match, info = " + data);
        }

    }

    private void setCustomBackButton(boolean b) {
        Logger2.debug("ROBIN", "SharpGirlsActivity : setCustomBackBtn : customBackBtn = " + b);
        customBackButton = b;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void addTabs() {

        // An empty or missing list leaves the container and pager as they were.
        if(CollectionUtils.isEmpty(tabInfos)){
            Logger2.error(this,"jdoe, addTabs mInfos should not be NULL");
            return;
        }

        // Clears views from an earlier call so tabs are not duplicated.
        tabsContainer.removeAllViews();

        // Three tabs fit the screen width minus 20 dp of margin on each side, less 10 px. If the
        // screen is 1080 px and the margin converts to 60 px, (1080 - 120) / 3 = 320, minus 10
        // gives 310 px per tab.
        int tabWidth = (int) ((DensityUtils.getScreenWidth(this) - 2.0F * DensityUtils.dipToPx(this, 20.0F)) / 3.0F) - 10;
        boolean hasDefault = false;
        int index = 0;
        for (int i = 0; i < tabInfos.size(); i++){
            TabInfo.TabItem tabItem = tabInfos.get(i);
            CheckedTextView tab = new CheckedTextView(this);
            tab.setLayoutParams(new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            tab.setGravity(Gravity.CENTER);
            tab.setTag(tabItem);
            tab.setOnClickListener(tabClickListener);
            tab.setText(tabItem.tabName);
            tab.setPadding(0, 10, 0, 10);
            // A new parser is opened for every tab and closed in finally, even when parsing fails.
            XmlResourceParser xml = getResources().getXml(R.xml.a);
            try {
                ColorStateList colorStateList = ColorStateList.createFromXml(getResources(), xml);
                tab.setTextColor(colorStateList);
            } catch (Throwable e) {
                Logger2.logException(TAG, e);
            } finally {
                xml.close();
            }

            // If several tabs are marked as default, each is checked, but the pager opens the last
            // of them.
            if (tabItem.defaultOpen) {
                tab.setChecked(true);
                hasDefault = true;
                index = i;
            } else {
                tab.setChecked(false);
            }

            // The first and middle tabs are followed by a 3 px divider; the last has none. With
            // three tabs the container holds tab, line, tab, line, tab.
            View line = null;
            if (i == 0) {
                line = new View(this);
                line.setLayoutParams(new LinearLayout.LayoutParams(3, LinearLayout.LayoutParams.MATCH_PARENT));
                line.setBackgroundColor(getResources().getColor(R.color.ap));
                tab.setBackgroundResource(R.drawable.l5);
            } else if (i == tabInfos.size() - 1) {
                tab.setBackgroundResource(R.drawable.l7);
            } else {
                line = new View(this);
                line.setLayoutParams(new LinearLayout.LayoutParams(3, LinearLayout.LayoutParams.MATCH_PARENT));
                line.setBackgroundColor(getResources().getColor(R.color.ap));
                tab.setBackgroundResource(R.drawable.l2);
            }
            tabsContainer.addView(tab);
            if (line != null) {
                tabsContainer.addView(line);
            }
        }

        // Drops references to the old adapter's pages before a new adapter replaces it.
        if (tabsAdapter != null) {
            tabsAdapter.clearFragments();
        }
        tabsAdapter = new TabsPagerAdapter(getSupportFragmentManager(), tabInfos);
        tabsPager.setAdapter(tabsAdapter);
        // Jumps without animation to the default tab, or to page 0 when none is marked.
        tabsPager.setCurrentItem(index, false);
        tabsPager.setOnPageChangeListener(pageChangeListener);

        // Without a default tab, the first child, which is always a tab, gets checked to match
        // page 0.
        if (!hasDefault && tabsContainer.getChildAt(0) != null && tabsContainer.getChildAt(0) instanceof CheckedTextView) {
            ((CheckedTextView) tabsContainer.getChildAt(0)).setChecked(true);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the tab list so the row can be rebuilt after the activity is recreated.
        outState.putParcelableArrayList(SAVESTATE_TABS_INFO,tabInfos);
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (tabsContainer != null) {
                // only tab views are counted, divider lines are skipped
                int count = 0;
                for (int i = 0; i < tabsContainer.getChildCount(); i++) {
                    View childAt = tabsContainer.getChildAt(i);
                    if (childAt instanceof CheckedTextView) {
                        if (position == count) {
                            ((CheckedTextView) childAt).setChecked(true);
                        } else {
                            ((CheckedTextView) childAt).setChecked(false);
                        }
                        count++;
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag() instanceof TabInfo.TabItem) {
                // Guards against clicks arriving after the list has become empty.
                if(CollectionUtils.isEmpty(tabInfos)){
                    Logger2.error(this,"jdoe, addTabs info = "+ tabInfos);
                    return;
                }
                TabInfo.TabItem tag = (TabInfo.TabItem) v.getTag();
                // The tag is the same object stored in tabInfos, so indexOf finds it and its
                // position equals the pager page.
                int index = tabInfos.indexOf(tag);
                if (index >= 0) {
                    tabsPager.setCurrentItem(index, false);
                }
            } else {
                Logger2.error(this, "jdoe, mTabListener view tag = " + v.getTag());
            }
        }
    };

    /**
     * Creates one WebViewFragment per tab from its action URL and remembers each by position so
     * the activity can reach the current page.
     */
    public static class TabsPagerAdapter extends FixedFragmentStatePagerAdapter {

        /**
         * A copy of the list passed in, so later changes to the activity's list do not change the
         * page count.
         */
        private ArrayList<TabInfo.TabItem> tabInfos = new ArrayList<>();
        /**
         * Filled only in getItem; a position that was never created returns null from getFragment.
         */
        private Map<Integer, WebViewFragment> fragments = new HashMap<>();

        public TabsPagerAdapter(FragmentManager fm, List<TabInfo.TabItem> tabInfos) {
            super(fm);
            if(tabInfos!=null){
                this.tabInfos.addAll(tabInfos);
            }
        }

        @Override
        public Fragment getItem(int position) {
            String actionUrl = tabInfos.get(position).actionUrl;
            WebViewFragment webViewFragment = WebViewFragment.newInstance(actionUrl);
            // A later getItem call for the same position replaces the stored fragment with the new
            // one.
            fragments.put(position, webViewFragment);
            return webViewFragment;
        }

        public WebViewFragment getFragment(int position) {
            return fragments.get(position);
        }

        public void clearFragments() {
            fragments.clear();
        }

        @Override
        public int getCount() {
            return tabInfos.size();
        }

        public ArrayList<TabInfo.TabItem> getTabInfos() {
            return tabInfos;
        }
    }

}
