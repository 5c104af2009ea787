/*
 * Hosts a single list fragment for one more-content group, picked from intent extras, under a
 * title bar whose left button finishes the activity and whose centre tap asks the fragment to
 * refresh. onCreate reads every extra, builds the fragment and keeps it as `scrollableFragment`
 * when it implements Refreshable. The back key works in layers: it pops the fragment back stack
 * first, then closes a fragment tagged "choose_locate", and only then finishes. A title-bar helper
 * exists only for one sub-nav biz value, and the activity forwards resume and destroy to it.
 */
package com.yy.mobile.ui.home.navto;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.home.SubNavHomeFragment;
import com.yy.mobile.ui.onepiece.title.TitleBarHelper;
import com.yy.mobile.ui.onepiece.title.WenwanTitleBarHelper;
import com.yy.mobile.ui.refreshutil.Refreshable;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.SubNavInfo;

/**
 * 更多的 二级导航分组
 */
public class LivingMorePageActivity extends BaseActivity {


    /**
     * Extras keys read in onCreate. Callers must put the nav and sub-nav objects and the module id
     * under these keys, because both fragment branches pass them on unchecked.
     */
    public static final String TAB_NAME_KEY = "live_tab_name";
    public static final String NAV_INFO_KEY = "live_nav_info";
    public static final String SUB_NAV_INFO_KEY = "live_sub_nav_info";
    public static final String MODULE_ID_KEY = "live_module_id";
    public static final String FRAGMENT_TYPE_KEY = "fragment_type";
    /**
     * Only this value selects SubNavHomeFragment. Any other value, including the -1 used when the
     * extra is absent, builds a LivingMorePageFragment.
     */
    public static final int FRAGMENT_TYPE_SUB_NAV = 1;
    public int fragmentType;
    /**
     * Set only when the created fragment implements Refreshable. While it stays null, taps on the
     * title centre do nothing.
     */
    public Refreshable scrollableFragment;

    /**
     * Non-null only for the "wenwan" sub-nav case, so onResume and onDestroy check it before
     * forwarding.
     */
    private TitleBarHelper titleBarHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg);
        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.ang);
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setCenterOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scrollableFragment != null) {
                    scrollableFragment.refresh();
                }
            }
        });
        fragmentType = getIntent().getExtras().getInt(FRAGMENT_TYPE_KEY, -1);
        String tabName = getIntent().getExtras().getString(TAB_NAME_KEY, "其他");

        // 文玩
        if (this.getIntent().getExtras().get(SUB_NAV_INFO_KEY) != null && ((SubNavInfo) this.getIntent().getExtras().get(SUB_NAV_INFO_KEY)).biz.equals("wenwan")) {
            // The helper wraps the title bar before the title text is set below.
            titleBarHelper = new WenwanTitleBarHelper(titleBar);
        }
        titleBar.setTitlte(tabName);
        PagerFragment fragment = null;
        switch (fragmentType) {
            case FRAGMENT_TYPE_SUB_NAV:
                fragment = SubNavHomeFragment.newInstance((LiveNavInfo) this.getIntent().getExtras().get(NAV_INFO_KEY), (SubNavInfo) this.getIntent().getExtras().get(SUB_NAV_INFO_KEY));
                break;
            default:
                fragment = LivingMorePageFragment.newInstance((LiveNavInfo) this.getIntent().getExtras().get(NAV_INFO_KEY), (SubNavInfo) this.getIntent().getExtras().get(SUB_NAV_INFO_KEY), this.getIntent().getExtras().getInt(MODULE_ID_KEY));
                break;
        }
        if (fragment != null) {
            if (fragment instanceof Refreshable){
                scrollableFragment = (Refreshable) fragment;
            }
            // commitAllowingStateLoss lets the commit go ahead even after the state has been
            // saved, at the price of the transaction being lost if the activity is restored.
            getSupportFragmentManager().beginTransaction().replace(R.id.anh, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Order matters: a popped fragment or an open locate dialog takes the back press. Those
        // cases return false without calling super, and only the final fallthrough finishes and
        // returns true.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {

                boolean fragmentPoped = getSupportFragmentManager().popBackStackImmediate();
                if (fragmentPoped) {
                    return false;
                }
            } catch (IllegalStateException e) {
                // popBackStackImmediate throws IllegalStateException once the state has been
                // saved. The error is logged and the press ends there without finishing.
                Logger2.error(this, e.toString());
                return false;
            }
            // This tag matches the one LivingMorePageFragment.showChooseLocateDialog uses when it
            // adds the dialog.
            ChooseLocateFragment chooseLocateDialog = (ChooseLocateFragment) getSupportFragmentManager().findFragmentByTag("choose_locate");
            if (chooseLocateDialog != null) {
                chooseLocateDialog.closeDialog();
                return false;
            }
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (titleBarHelper != null) {
            titleBarHelper.onHostResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (titleBarHelper != null) {
            titleBarHelper.onHostDestroy();
        }
    }
}
