/*
 * Base pager fragment for live content pages. Both helpers look up the fragment tagged with the
 * LIVE home tab id in the activity's FragmentManager and, when it is a LivingPagerFragment, ask it
 * to show its navigation.
 */
package com.yy.mobile.ui.home;

import android.support.v4.app.Fragment;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.widget.pager.PagerFragment;

/**
 * 直播fragment的父类
 */
public class BaseLivingContentFragment extends PagerFragment {

    public BaseLivingContentFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Needs the fragment to be attached, because getActivity() is used without a check; a missing
     * or differently typed LIVE fragment is silently ignored.
     */
    public void showPopNavList() {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(ITabId.HomeTabId.LIVE.getId());
        if (fragment != null && fragment instanceof LivingPagerFragment) {
            LivingPagerFragment livingPagerFragment = (LivingPagerFragment) fragment;
            livingPagerFragment.setPopupNavData();
        }
    }

    public void showGridNavLayout() {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(ITabId.HomeTabId.LIVE.getId());
        if (fragment != null && fragment instanceof LivingPagerFragment) {
            LivingPagerFragment livingPagerFragment = (LivingPagerFragment) fragment;
            livingPagerFragment.showNavLayout();
        }
    }
}
