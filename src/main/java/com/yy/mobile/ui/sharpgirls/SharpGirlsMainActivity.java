/*
 * Shows one of two fragments in a single container, chosen from a TabInfo list taken from saved
 * state or from the intent. When the first TabInfo has spec tabs, SharpGirlsFirstFragment shows
 * the first spec tab's URL; otherwise SharpTabFragment gets the whole list. The first fragment can
 * later call clearFirstPage and then gotoSharpTabPage to swap itself out. Back presses go to the
 * shown fragment first when it implements BackPressListener. The list is saved on save, so a
 * rebuilt activity makes the same choice.
 */
package com.yy.mobile.ui.sharpgirls;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.yy.meplus.R;
import com.yy.mobile.AppStartup;
import com.yy.mobile.ui.BaseActivity;
import com.garvato.core.live.gson.TabInfo;

import java.util.ArrayList;
import java.util.List;

public class SharpGirlsMainActivity extends BaseActivity{

    public static final String TAB_FIRST_TAG = "TAB_FIRST_SHARP_GIRLS_FRAMENT";
    public static final String MAIN_TAB_TAG = "MAIN_TAB_SHARP_GIRLS_FRAMENT";
    public static final String TABS_INFO_KEY = "SAVESTATE_TABS_INFO";
    
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private Fragment mainTabFragment;
    private ArrayList<TabInfo> tabsInfo = new ArrayList<TabInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppStartup.init();
        setContentView(R.layout.jd);

        // The saved list is used when there is one; otherwise the intent's list, if it carries one.
        if (savedInstanceState != null) {
            // getParcelableArrayList returns null when the key is absent, and the size checks
            // below treat null like an empty list.
            tabsInfo = savedInstanceState.getParcelableArrayList(TABS_INFO_KEY);
        } else {
            Intent intent = getIntent();
            if (intent != null && intent.getParcelableArrayListExtra(TABS_INFO_KEY) != null){
                tabsInfo = intent.getParcelableArrayListExtra(TABS_INFO_KEY);
            }
        }
        
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        mainTabFragment = fragmentManager.findFragmentByTag(MAIN_TAB_TAG);
        Fragment firstTab = fragmentManager.findFragmentByTag(TAB_FIRST_TAG);
        List<TabInfo.SpecTab> specTabs = null;
        Fragment primaryFragment = null;
        String tag = null;
        // With tabsInfo [T0] and T0.specTabs [S0], the first fragment opens S0's actionUrl and
        // tabName; with no TabInfo, or no spec tabs, the tab fragment gets the whole list.
        if (tabsInfo != null && tabsInfo.size() > 0) {
            specTabs = tabsInfo.get(0).specTabs;
        }
        if (specTabs != null && specTabs.size() > 0) {
            final Bundle bundle = new Bundle();
            bundle.putString("first_url",specTabs.get(0).actionUrl);
            bundle.putString("first_name", specTabs.get(0).tabName);
            // A fragment that already exists under the tag is reused, so after recreation it keeps
            // the arguments it was first created with.
            primaryFragment = firstTab == null ? SharpGirlsFirstFragment.newInstance(bundle) : firstTab;
            tag = TAB_FIRST_TAG;
        }else {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(TABS_INFO_KEY, tabsInfo);
            primaryFragment = mainTabFragment == null ? SharpTabFragment.newInstance(bundle) : mainTabFragment;
            tag = MAIN_TAB_TAG;
        }
        transaction.replace(R.id.ajv, primaryFragment, tag).commit();
        // Running the commit right away means the chosen fragment is in the container before
        // onCreate returns.
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void onBackPressed() {
        // Only the fragment now in the container is asked; when its onBackPressed returns true,
        // the default back is skipped.
        Fragment fragment = fragmentManager.findFragmentById(R.id.ajv);
        if (fragment == null){
            super.onBackPressed();
        }else {
            boolean backPress = true;
            if (fragment instanceof BackPressListener) {
                backPress = !((BackPressListener) fragment).onBackPressed();
            }
            if (backPress) { //false的话 我们就需要自己处理pressed事件了
                super.onBackPressed();
            }
        }
    }

    public interface BackPressListener{
        boolean onBackPressed();
    }

    /**
     * Reuses the tab fragment if one is tagged, else makes one with the current tabsInfo; replace
     * removes the first fragment, and the pending transaction runs at once.
     */
    public void gotoSharpTabPage() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(TABS_INFO_KEY, tabsInfo);
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        mainTabFragment = fragmentManager.findFragmentByTag(MAIN_TAB_TAG);
        mainTabFragment = mainTabFragment == null ? SharpTabFragment.newInstance(bundle) : mainTabFragment;
        transaction.replace(R.id.ajv, mainTabFragment, MAIN_TAB_TAG)
            .commit();
        fragmentManager.executePendingTransactions();
    }

    /**
     * Empties the first TabInfo's spec tabs in place, so saved state and any later rebuild of this
     * activity select the tab page.
     */
    public void clearFirstPage() {
        if (tabsInfo != null && tabsInfo.size() > 0){
            if (tabsInfo.get(0).specTabs != null){
                tabsInfo.get(0).specTabs.clear();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(TABS_INFO_KEY, tabsInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
