/*
 * A fragment base that shows status screens: each show method puts one child fragment into the
 * container with id R.id.gf under the tag "STATUS_TAG". Because replace swaps out whatever is
 * there, at most one status screen is shown at a time. After recreation, onViewStateRestored finds
 * that tag again and resets the listener on the restored child. The login dialog helpers and
 * getDialogManager forward to the host when it is a BaseActivity, and otherwise do nothing or fall
 * back.
 */
package com.yy.mobile.ui.widget.pager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dodola.rocoo.Hack;
import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.common.NoDataFragment;
import com.yy.mobile.ui.common.LoadListenerFragment;
import com.yy.mobile.ui.common.NoMobileDataFragment;
import com.yy.mobile.ui.moment.detail.fragment.NoMomentTabFragment;
import com.yy.mobile.ui.moment.detail.fragment.MomentTabReloadFragment;
import com.yy.mobile.ui.moment.detail.fragment.MomentTabLoadingFragment;
import com.yy.mobile.ui.notify.NotifyInfo;
import com.yy.mobile.ui.social.NoNearByFragment;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.ui.widget.dialog.PagerDialog;
import com.yy.mobile.util.log.AppLog;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreRegistry;
import com.garvato.core.mobilelive.LiveGiftCore;

public class PagerFragment extends IPagerFragment {

    private PagerDialog pagerDialog;

    public PagerFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs only on recreation. The show methods set listeners with a call rather than through
        // saved state, so a restored status fragment gets its listener set here again.
        if (savedInstanceState != null) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("STATUS_TAG");

            // The first matching type wins. NoMobileDataFragment is tested before NoDataFragment
            // and LoadListenerFragment last, so a subclass matching several branches takes the
            // earliest.
            if (fragment != null && fragment instanceof NoMobileDataFragment) {
                NoMobileDataFragment noMobileDataFragment = (NoMobileDataFragment) fragment;
                noMobileDataFragment.setListener(getNoMobileLiveDataListener());
            } else if (fragment != null && fragment instanceof NoDataFragment) {
                NoDataFragment noDataFragment = (NoDataFragment) fragment;
                noDataFragment.setListener(getNoMobileLiveDataListener());
            } else if (fragment != null && fragment instanceof LoadListenerFragment) {
                LoadListenerFragment loadListenerFragment = (LoadListenerFragment) fragment;
                AppLog.info(this, "lisi, onViewStateRestored re-set listener");
                loadListenerFragment.setListener(getLoadListener());
            }
        }
    }

    public void showNoMobileLivePersonalReplayData(long subSid, boolean isShowReplayTag) {
        if (checkActivityValid()) {
            if (getView() == null) {
                AppLog.warn(this, "zhangsan, showNoMobileLivePersonalReplayData view is NULL");
                return;
            }
            View view = getView().findViewById(R.id.gf);
            // A view without an assigned id reports a value of zero or below, which the fragment
            // transaction cannot use as a container.
            if (view == null || view.getId() <= 0) {
                AppLog.warn(this, "zhangsan, had not set layout id");
                return;
            }

            // Returns without any status screen when the gift core is not registered.
            if (CoreRegistry.getCore(LiveGiftCore.class) == null) {
                return;
            }
            // The core builds the screen from subSid and isShowReplayTag; this method only
            // attaches the listener and places it.
            NoDataFragment noDataFragment = CoreManager.getCore(LiveGiftCore.class).createPersonalReplayFragment(subSid,
                    isShowReplayTag);
            noDataFragment.setListener(getNoMobileLiveDataListener());
            // commitAllowingStateLoss lets the swap happen even after the host has saved its
            // state, at the cost of the change possibly being missing after a restore.
            getChildFragmentManager().beginTransaction().replace(view.getId(), noDataFragment, "STATUS_TAG").commitAllowingStateLoss();
        }
    }

    public void showNoNearByData(int type, int gender) {
        // Uses a networkStatus of 0 when the caller gives none.
        showNoNearByData(type, gender, 0);
    }

    public void showNoNearByData(int type, int gender, int networkStatus) {
        if (checkActivityValid()) {
            if (getView() == null) {
                AppLog.warn(this, "showNoNearByData getView is NULL");
                return;
            }
            View view = getView().findViewById(R.id.gf);

            // Only logs when the container is missing, unlike the other show methods, which return
            // early.
            if (view != null && view.getId() > 0) {
                NoNearByFragment newFragment = NoNearByFragment.newInstance(type, gender, networkStatus);
                newFragment.setListener(getLoadListener());
                getChildFragmentManager().beginTransaction().replace(view.getId(), newFragment, "STATUS_TAG").commitAllowingStateLoss();
            } else {
                AppLog.warn(this, "had not set layout id");
            }
        }
    }

    public void showNoMomentTabData(String typeId){
        if (checkActivityValid()) {
            if (getView() == null) {
                AppLog.warn(this, "zhangsan, showNoMobileLivePersonalReplayData view is NULL");
                return;
            }
            View view = getView().findViewById(R.id.gf);
            if (view == null || view.getId() <= 0) {
                AppLog.warn(this, "zhangsan, had not set layout id");
                return;
            }

            NoMomentTabFragment newFragment = NoMomentTabFragment.newInstance(typeId);
            // A null result from newInstance leaves the current status screen in place.
            if (newFragment != null) {
                getChildFragmentManager().beginTransaction().replace(view.getId(), newFragment, "STATUS_TAG").commitAllowingStateLoss();
            }
        }
    }

    /**
     * The parent is passed in rather than taken from getView(), so this can run on a view that
     * getView() does not return yet.
     */
    public void showMomentTabLoading(View parent){
        if (checkActivityValid()) {
            if (parent == null) {
                AppLog.warn(this, "zhangsan, showNoMobileLivePersonalReplayData view is NULL");
                return;
            }
            View view = parent.findViewById(R.id.gf);
            if (view == null || view.getId() <= 0) {
                AppLog.warn(this, "zhangsan, had not set layout id");
                return;
            }

            // No listener is set on the loading screen.
            MomentTabLoadingFragment fragment = MomentTabLoadingFragment.newInstance();
            getChildFragmentManager().beginTransaction().replace(view.getId(), fragment, "STATUS_TAG").commitAllowingStateLoss();
        }
    }

    public void showMomentTabReload(){
        if (checkActivityValid()) {
            if (getView() == null) {
                AppLog.warn(this, "zhangsan, showNoMobileLivePersonalReplayData view is NULL");
                return;
            }
            View view = getView().findViewById(R.id.gf);
            if (view == null || view.getId() <= 0) {
                AppLog.warn(this, "zhangsan, had not set layout id");
                return;
            }

            MomentTabReloadFragment fragment = MomentTabReloadFragment.newInstance();
            // The reload screen gets the load listener, so its retry goes back to this fragment's
            // handler.
            fragment.setListener(getLoadListener());
            getChildFragmentManager().beginTransaction().replace(view.getId(), fragment, "STATUS_TAG").commitAllowingStateLoss();
        }
    }

    public void showLoginDialog() {
        // Does nothing when the fragment is detached or its host is not a BaseActivity.
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.showLoginDialog();
        }
    }

    public void hideLoginDialog() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.hideLoginDialog();
        }
    }

    public boolean isLoginDialogShow() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).isLoginDialogShow();
        }
        // Reports false when there is no BaseActivity host to ask.
        return false;
    }

    /**
     * Same as the no-argument form, but passes both user ids on to the host's dialog.
     */
    public void showLoginDialog(long uid, long uid64) {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.showLoginDialog(uid, uid64);
        }
    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onNotify(final NotifyInfo notifyInfo) {

    }

    /**
     * Without a BaseActivity host, each call builds a new DialogManager, so nothing is shared
     * between calls. With such a host, the host's own manager is returned.
     */
    public DialogManager getDialogManager() {
        if (getActivity() == null) {
            return new DialogManager(getContext());
        } else if (getActivity() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            return baseActivity.getDialogManager();
        } else {
            return new DialogManager(getContext());
        }
    }
}
