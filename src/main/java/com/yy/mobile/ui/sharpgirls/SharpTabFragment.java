/*
 * Shows a row of tabs over a pager, with one web page per tab, and handles this screen's back
 * presses and its desktop-shortcut options. The tab list comes from saved state, or else from the
 * arguments; if neither has one, it is requested from SharpGirlsCore and arrives through
 * onSharpTabs. addTabs picks one TabInfo from that list with SubmitErrorCodes.getTabInfo(1000001,
 * ...) and builds a TabsAdapter that creates a WebViewFragment for each tab. Back presses from the
 * hardware key, the back button and the dialog listener all pass through handleBackPressed. That
 * method either forwards the press to the page, when a custom back button is on, or offers a
 * shortcut dialog, when a recommendation has arrived. The menu popup can add the shortcut, and the
 * first click there is stored in preferences so the badge and the popup's dot stay hidden
 * afterwards.
 */
package com.yy.mobile.ui.sharpgirls;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.js.bridge.ApiChannel;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.ui.widget.pager.ScrollEnabledViewPager;
import com.yy.mobile.util.DensityUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefHelper;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ServiceLocator;
import com.garvato.core.AppConstants;
import com.garvato.core.live.gson.TabInfo;
import com.garvato.core.sharpgirl.ISharpTabsClient;
import com.garvato.core.sharpgirl.SharpGirlsCore;
import com.garvato.core.sharpgirl.SubmitErrorCodes;
import com.garvato.core.statistic.StatisticCore;
import com.garvato.core.utils.IConnectivityCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SharpTabFragment extends BaseFragment implements SharpGirlsMainActivity.BackPressListener {
    private static final String SAVESTATE_CURRENT_INDEX_KEY = "SAVESTATE_TABS_CURRENT_INDEX";
    /**
     * Applied once the adapter is set in addTabs, and it replaces the limit of 5 set earlier in
     * onCreateView.
     */
    private static final int TABS_OFFSCREEN_LIMIT = 2;

    /**
     * The entry chosen from mInfos by getTabInfo(1000001, ...). Its tabs list sets the pages of
     * the adapter and the URL that onPageSelected loads.
     */
    private TabInfo mTabsInfo;

    private PagerSlidingTabStrip mTabStrip;

    /**
     * onCreateView replaces this list with the one from saved state or arguments, and onSharpTabs
     * later clears and refills it in place. It is saved under "SAVESTATE_TABS_INFO".
     */
    private ArrayList<TabInfo> mInfos = new ArrayList<TabInfo>();

    private TabsAdapter mTabsAdapter;

    private ScrollEnabledViewPager mViewPager;


    private boolean mRestoredFromState = false;
    private int mRestoredCurrentIndex;
    /**
     * The last page that was selected. addTabs applies it again whenever the adapter is rebuilt,
     * so reloading the tabs keeps the user on the same page.
     */
    private int mCurrentPosition = 0;
    private Bundle mArgumentsBundle = new Bundle();

    /**
     * While true, back presses go to the current page's API channel instead of being handled here.
     * SET_LEFT_BTN sets it and RESHOW_BACK_BUTTON clears it.
     */
    private boolean mIsCustomBackBtn;

    /**
     * recomended add shortcut
     */
    private boolean needRecommendShortCut = false;

    /**
     * The default dialog text, which a non-empty "desc" from onIsRecommendShortCut replaces.
     */
    private String recommendDesc = "把1931图标添加到桌面，\r\n有空再来看我好吗？";
    private String recommendPicPath = "";

    private static final String SHORTCUT_CLICK_PREF_KEY = "pref_1931_shortcut_click";
    /**
     * Loaded from preferences in onCreate and set for good on the first popup click. Once it is
     * true, the badge stays hidden and the back press no longer offers the dialog.
     */
    private boolean shortcutClicked = false;

    private ImageView backButton;

    private ImageView menuButton;
    private ImageView shortcutBadge;
    private PopupWindow shortcutPopup;

    /**
     * Both outcomes clear needRecommendShortCut before calling handleBackPressed again. With the
     * flag false, that call returns false unless the custom back button is on, so the activity's
     * own back handling runs and the dialog does not reopen. Each outcome reports a click with its
     * own code.
     */
    private DialogManager.ConfirmListener confirmListener = new DialogManager.ConfirmListener() {
        @Override
        public void onCancel() {
            needRecommendShortCut = false;
            if (!handleBackPressed()) {
                getActivity().onBackPressed();
            }
            ServiceLocator.getCore(StatisticCore.class).reportClick(ServiceLocator.getCore(IAuthCore.class).getUserId(), "", "10003");
        }

        @Override
        public void onConfirm() {
            // addDesktopShortcut checks first whether a shortcut already exists, so confirming
            // twice only shows a toast.
            addDesktopShortcut();
            needRecommendShortCut = false;
            if (!handleBackPressed()) {
                getActivity().onBackPressed();
            }
            ServiceLocator.getCore(StatisticCore.class).reportClick(ServiceLocator.getCore(IAuthCore.class).getUserId(), "", "10002");
        }
    };

    public static SharpTabFragment newInstance() {
        return new SharpTabFragment();
    }

    /**
     * The bundle may carry a "SAVESTATE_TABS_INFO" list, which onCreateView uses when there is no
     * saved state.
     */
    public static SharpTabFragment newInstance(Bundle bundle) {
        SharpTabFragment fragment = new SharpTabFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean onBackPressed() {
        // Returning true tells the activity the press was consumed.
        return handleBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stored click flag is read whether or not arguments were given.
        Bundle args = getArguments();
        if (args != null) {
            mArgumentsBundle = args;
        }
        shortcutClicked = PrefHelper.getInstance().getBoolean(SHORTCUT_CLICK_PREF_KEY, false);
    }

    private void handleSharpGirlsInfo(ApiChannel.SharpGirlsInfo info) {
        Logger2.debug(this, "alex, info = " + info);
        ApiChannel.SharpGirlsInfo.Type type = info.type;
        // Only these two types change the back-button mode; any other type is only logged.
        if (type == ApiChannel.SharpGirlsInfo.Type.SET_LEFT_BTN) {
            setCustomBackButton(true);
        } else if (type == ApiChannel.SharpGirlsInfo.Type.RESHOW_BACK_BUTTON) {
            setCustomBackButton(false);
        } else {
            Logger2.error(this, "alex, no type match, info = " + info);
        }
    }

    private void setCustomBackButton(boolean show) {
        Logger2.info("ROBIN", "SharpGirlsActivity : setCustomBackBtn : customBackBtn = " + show);
        mIsCustomBackBtn = show;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.g_, container, false);
        backButton = (ImageView) root.findViewById(R.id.a85);
        // Works the same way as the hardware back key: the activity handles the press only when
        // this fragment does not consume it.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!handleBackPressed()) {
                    getActivity().onBackPressed();
                }
            }
        });

        menuButton = (ImageView) root.findViewById(R.id.a86);
        menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShortcutPopup();
            }
        });

        shortcutBadge = (ImageView) root.findViewById(R.id.a87);

        // The badge is made visible here only while no shortcut click has been recorded.
        if (!shortcutClicked) {
            shortcutBadge.setVisibility(View.VISIBLE);
        }

        mTabStrip = (PagerSlidingTabStrip) root.findViewById(R.id.ra);

        mViewPager = (ScrollEnabledViewPager) root.findViewById(R.id.a88);
        // A temporary limit until addTabs sets TABS_OFFSCREEN_LIMIT.
        mViewPager.setOffscreenPageLimit(5);
        mInfos.clear();

        // Saved state takes priority over the arguments. mTabsInfo is also recomputed from the
        // restored list.
        if (savedInstanceState != null) {
            mInfos = savedInstanceState.getParcelableArrayList("SAVESTATE_TABS_INFO");
            mTabsInfo = SubmitErrorCodes.getTabInfo(1000001, mInfos);
            mRestoredCurrentIndex = savedInstanceState.getInt(SAVESTATE_CURRENT_INDEX_KEY, 0);
            mRestoredFromState = true;
        } else {
            mInfos = mArgumentsBundle.getParcelableArrayList("SAVESTATE_TABS_INFO");
        }

        // A null list is replaced with an empty one, because onSharpTabs clears and fills mInfos
        // in place. requestTabs is expected to answer through onSharpTabs.
        if (mInfos == null || mInfos.isEmpty()) {
            if (mInfos == null) {
                mInfos = new ArrayList<TabInfo>();
            }
            ServiceLocator.getCore(SharpGirlsCore.class).requestTabs();
        } else {
            addTabs();
        }

        return root;
    }

    /**
     * Returns true when the press is consumed. It acts only when the pager has a fragment for
     * the current page. A custom back button takes priority: the press goes to the page. The
     * shortcut dialog shows only if a recommendation arrived and the shortcut option was never
     * clicked.
     */
    private boolean handleBackPressed() {
        Logger2.info(this, "SharpTabFragment : back onClick()");
        boolean result = false;
        // The adapter exists only after addTabs has run, so until the tabs load no back press is
        // consumed here.
        if (mTabsAdapter != null && mViewPager != null) {
            // instantiateItem returns the pager's fragment for the current page, including one
            // restored from saved state.
            WebViewFragment fragment = (WebViewFragment) mTabsAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
            if (fragment != null) {
                if (mIsCustomBackBtn) {
                    fragment.getApiChanel().sendLeftBackClicked();
                    result = true;
                } else if (needRecommendShortCut && !shortcutClicked) {
                    getDialogManager().showConfirmDialog(recommendDesc, "好哒", "残忍拒绝", false, confirmListener, recommendPicPath);
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState prevState, IConnectivityCore.ConnectivityState currentState) {
        super.onConnectivityChange(prevState, currentState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Needs the views from onCreateView, because it configures mTabStrip and mViewPager. For
     * example, if a new list arrives while mCurrentPosition is 2, the pager is rebuilt and jumps
     * to the third page without animation.
     */
    public void addTabs() {
        Logger2.debug(this, "sam, addTabs begin-----");
        if (StringUtils.isEmpty(mInfos)) {
            Logger2.warn(this, "alex, addTabs mInfos should not be NULL");
        } else {
            mTabsInfo = SubmitErrorCodes.getTabInfo(1000001, mInfos);
            if (mTabsInfo == null || StringUtils.isEmpty(mTabsInfo.tabs)) {
                Logger2.warn(this, "alex, addTabs info = " + mTabsInfo);
            } else {
                mTabStrip.setTypeface(null, Typeface.NORMAL);
                mTabStrip.setTabBackground(R.drawable.wz);
                int colorTabRedPressed = Color.parseColor("#FF659D");
                mTabStrip.setPressTextColor(colorTabRedPressed);
                mTabStrip.setIndicatorColor(colorTabRedPressed);
                // Drops the old adapter's fragment map before a new adapter replaces it.
                if (mTabsAdapter != null) {
                    mTabsAdapter.clearCachedFragments();
                }
                mTabsAdapter = new TabsAdapter(getChildFragmentManager(), mTabsInfo.tabs);
                mViewPager.setAdapter(mTabsAdapter);
                // The strip is bound only after the pager has its new adapter, so it reads the
                // current set of pages.
                mTabStrip.setViewPager(mViewPager);
                mTabStrip.setOnPageChangeListener(pageChangeListener);
                mViewPager.setOffscreenPageLimit(TABS_OFFSCREEN_LIMIT);

                mViewPager.setCurrentItem(mCurrentPosition, false);
                Logger2.debug(this, "sam, addTabs end-----");
            }
        }
    }

    @CoreEvent(value = ISharpTabsClient.class)
    public void onSharpTabs(int errorCode, List<TabInfo> data) {
        Logger2.verbose(this, "alex, onTabsInfo data = " + data);
        if (data != null && data.size() > 0) {
            mInfos.clear();
            mInfos.addAll(data);
            addTabs();
        }
    }

    @CoreEvent(value = ISharpTabsClient.class)
    public void onSharpInfos(Object data) {
        if (data == null) {
            Logger2.error(this, "alex, data is NULL");
        } else {
            Logger2.debug(this, "alex, info = " + data);
            if (data instanceof ApiChannel.SharpGirlsInfo) {
                onSharpGirlsInfo((ApiChannel.SharpGirlsInfo) data);
            }
        }
    }

    /**
     * 监听推荐信息
     */
    @CoreEvent(value = ISharpTabsClient.class)
    public void onIsRecommendShortCut(Object data) {
        // The cast comes before the try, so data must be a JSONObject. A null object fails inside
        // the try, gets logged, and leaves every field unchanged. Keys are read in order, so a
        // missing "pic" keeps the new desc but leaves the flag as it was. For example,
        // {"desc":"","pic":"p","recommend":1} keeps the default text, sets the picture to "p" and
        // turns the flag on.
        JSONObject jsonObject = (JSONObject) data;
        try {
            String desc = jsonObject.getString("desc");
            recommendDesc = desc.equals("") ? recommendDesc : jsonObject.getString("desc");
            recommendPicPath = jsonObject.getString("pic");
            needRecommendShortCut = jsonObject.getInt("recommend") != 0;
            Logger2.info(this, "desc:" + recommendDesc + "---picpath:" + recommendPicPath + "-----isNeedRecommendShortCut:" + needRecommendShortCut);
        } catch (Exception e) {
            Logger2.info(this, "convert failed,check json data");
        }
    }

    /**
     * A public entry for the same handling as onSharpInfos; a null info is only logged.
     */
    public void onSharpGirlsInfo(ApiChannel.SharpGirlsInfo info) {
        if (info == null) {
            Logger2.error(this, "alex, data is NULL");
        } else {
            Logger2.debug(this, "alex, info = " + info);
            handleSharpGirlsInfo(info);
        }
    }

    @CoreEvent(value = ISharpTabsClient.class)
    public void onQueryUnReadMessageCount(int count) {}

    private void refreshSharpGirls() {
        CoreManager.getCore(SharpGirlsCore.class).refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("SAVESTATE_TABS_INFO", mInfos);
        outState.putInt(SAVESTATE_CURRENT_INDEX_KEY, mViewPager.getCurrentItem());
    }

    public void onWebViewContentMoveStart() {
        Logger2.debug(this, "onWebViewContentMoveStart setPagingEnabled to false");
        // Stops the pager from taking swipes, so a drag inside the web content is not read as a
        // tab change.
        mViewPager.setCanScroll(false);
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Logger2.debug(this, "sam, onPageSelected position:" + position);
            if (mInfos != null && position < mInfos.size()) {
                mCurrentPosition = position;
            }
            // The URL is set again each time a tab is selected, taken from mTabsInfo at the same
            // position the adapter used.
            final WebViewFragment fragment = (WebViewFragment) mTabsAdapter.instantiateItem(mViewPager, position);
            fragment.setUrl(mTabsInfo.tabs.get(position).actionUrl);
        }
    };

    /**
     * Delete桌面快捷方式
     */
    private void removeShortcut() {
        String app_name = "1931";
        // The name, action, class and icon match addDesktopShortcut, so the launcher can match the
        // shortcut it installed.
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");// 移除快捷方式
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, app_name);
        Intent itemIntent = new Intent();
        itemIntent.setClass(getActivity(), SharpGirlsMainActivity.class);
        itemIntent.setAction("com.yy.mobile.sharpgirl.main");
        itemIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, itemIntent);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getActivity(), R.drawable.m0));
        getActivity().sendBroadcast(shortcut);
    }

    /**
     * 是否存在桌面快捷方式
     */
    private boolean hasDesktopShortcut() {
        // Looks for a launcher provider: a provider whose read or write permission is the launcher
        // READ_SETTINGS permission, and the last match found wins. If none is found, it falls back
        // to "com.android.launcher.settings". It then queries that provider's favorites for a row
        // titled "1931". Any exception from the query gives false, as does a missing package list.
        String authority = null;
        ProviderInfo[] providerInfos;
        ContentResolver contentResolver = getActivity().getContentResolver();
        List<PackageInfo> packageInfos = getActivity().getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
        if (packageInfos != null) {
            for (PackageInfo info : packageInfos) {
                providerInfos = info.providers;
                if (providerInfos != null) {
                    for (ProviderInfo providerInfo : providerInfos) {
                        if ((providerInfo.readPermission != null && "com.android.launcher.permission.READ_SETTINGS".equals(providerInfo.readPermission))
                                || (providerInfo.writePermission != null && "com.android.launcher.permission.READ_SETTINGS".equals(providerInfo.writePermission))) {
                            authority = providerInfo.authority;
                        }
                    }
                }
            }
            if (authority == null) {
                authority = "com.android.launcher.settings";
            }
            Uri CONTENT_URI = Uri.parse("content://" + authority + "/favorites?notify=true");
            try {
                Cursor cursor = contentResolver.query(CONTENT_URI, new String[]{"title", "iconResource"}, "title=?", new String[]{"1931"}, null);
                // One or more matching rows means a shortcut exists; the cursor is closed on both
                // paths.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.close();
                    return true;
                }
                if (cursor != null) {
                    cursor.close();
                }
                return false;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * 添加桌面快捷方式
     *
     */
    private void addDesktopShortcut() {
        // An existing shortcut only triggers a toast, so confirming twice does not send a second
        // install broadcast.
        if (hasDesktopShortcut()) {
            Toast.makeText(getActivity(), "快捷方式已存在", Toast.LENGTH_SHORT).show();
        } else {
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

            Intent itemIntent = new Intent();
            itemIntent.setAction("com.yy.mobile.sharpgirl.main");     //根据自己注册的action 来设置不同的action名字
            itemIntent.addCategory(Intent.CATEGORY_DEFAULT);
            itemIntent.setClass(getActivity(), SharpGirlsMainActivity.class);

            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, itemIntent);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, "1931");
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getActivity(), R.drawable.m0));
            // Asks the launcher not to add a second copy of the same shortcut.
            shortcut.putExtra("duplicate", false);
            //通知安装一个快捷方式
            getActivity().sendBroadcast(shortcut);
            // The toast follows the broadcast without waiting for any result from the launcher.
            Toast.makeText(getActivity(), "1931桌面快捷方式添加成功", Toast.LENGTH_SHORT).show();
        }
    }

    private void showShortcutPopup() {
        // The popup is built once and then reused. Its listeners refer to the shortcutPopup field,
        // which is set before the popup can be shown.
        if (shortcutPopup == null) {
            View popupView = getActivity().getLayoutInflater().inflate(R.layout.m8, null);
            popupView.findViewById(R.id.atr).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A logged-in user gets the menu URL in a JS-enabled web view; anyone else is
                    // asked to log in first.
                    if (CoreManager.getAuthCore().isLogined()) {
                        NavigationUtils.toJSSupportedWebView(getActivity(), AppConstants.SHARP_GIRLS_MENU_URL);
                    } else {
                        showLoginDialog();
                    }
                    shortcutPopup.dismiss();
                }
            });
            popupView.findViewById(R.id.att).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    shortcutPopup.dismiss();

                    addDesktopShortcut();
                    // Only the first click is stored and hides the badge and the popup's dot.
                    // Later clicks only add the shortcut and report.
                    if (!shortcutClicked) {
                        shortcutClicked = true;
                        PrefHelper.getInstance().putBoolean(SHORTCUT_CLICK_PREF_KEY, true);
                        shortcutBadge.setVisibility(View.GONE);
                        if (popupView != null) {
                            shortcutPopup.getContentView().findViewById(R.id.atu).setVisibility(View.GONE);
                        }
                    }

                    ServiceLocator.getCore(StatisticCore.class).reportClick(ServiceLocator.getCore(IAuthCore.class).getUserId(), "", "10001");
                }
            });
            shortcutPopup = new PopupWindow(getActivity());
            shortcutPopup.setContentView(popupView);
            // A background drawable is set together with outside-touchable, so a touch outside the
            // popup dismisses it.
            shortcutPopup.setBackgroundDrawable(new BitmapDrawable());
            shortcutPopup.setOutsideTouchable(true);
            shortcutPopup.setFocusable(true);
            shortcutPopup.setWidth(DensityUtil.dp2px(getActivity(), 167.0f));
            shortcutPopup.setHeight(DensityUtil.dp2px(getActivity(), 120.0f));
            if (!shortcutClicked) {
                shortcutPopup.getContentView().findViewById(R.id.atu).setVisibility(View.VISIBLE);
            }
        }
        // Lines up the popup's right edge 12dp inside the menu button's right edge. For example, a
        // 48px button, a popup 334px wide (167dp at density 2) and 24px give 48 - 334 - 24 = -310,
        // which puts the popup's right edge at +24 from the button's left edge.
        int xoff = menuButton.getWidth() - shortcutPopup.getWidth() - DensityUtil.dp2px(getActivity(), 12.0f);
        View parentView = (View) menuButton.getParent();
        // Shifts the popup down by half the gap between the parent and the button, plus 6dp. With
        // a 96px parent, a 48px centered button and density 2, that is 24 + 12 = 36px, so the
        // popup's top sits 12px below the parent's bottom.
        int yoff = (parentView.getHeight() - menuButton.getHeight()) / 2 + DensityUtil.dp2px(getActivity(), 6.0f);
        shortcutPopup.showAsDropDown(menuButton, xoff, yoff);
    }

    /**
     * Creates one WebViewFragment per tab item. Each gets its URL, the sharp-girls flag and its
     * position as arguments. The items are copied into the adapter's own list, so later changes to
     * the source list do not change the page count.
     */
    public static class TabsAdapter extends FixedFragmentStatePagerAdapter {
        private ArrayList<TabInfo.TabItem> tabItems = new ArrayList<TabInfo.TabItem>();
        private Map<Integer, WebViewFragment> cachedFragments = new HashMap<Integer, WebViewFragment>();

        public TabsAdapter(FragmentManager fragmentManager, List<TabInfo.TabItem> items) {
            super(fragmentManager);
            // A null list gives an adapter with zero pages.
            if (items != null) {
                tabItems.addAll(items);
            }

        }

        @Override
        public Fragment getItem(int pos) {
            Bundle args2Page = new Bundle();
            args2Page.putString("load_url", tabItems.get(pos).actionUrl);
            args2Page.putBoolean("load_sharpGirls", true);
            args2Page.putInt("load_position", pos);

            WebViewFragment webViewFragment = WebViewFragment.newInstance(args2Page);
            // Records each fragment created, keyed by position; a fragment recreated for the same
            // position replaces the earlier entry.
            cachedFragments.put(pos, webViewFragment);
            return webViewFragment;
        }

        public WebViewFragment getCachedFragment(int index) {
            return cachedFragments.get(index);
        }

        public void clearCachedFragments() {
            cachedFragments.clear();
        }

        @Override
        public int getCount() {
            return tabItems.size();
        }

        public ArrayList<TabInfo.TabItem> getTabItems() {
            return tabItems;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabItems.get(position).tabName;
        }
    }
}
