package com.yy.mobile.host.ylink;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;

/**
 * The host's BaseFragmentApi, handed to plugin screens through CoreApiManager: activity checks,
 * the network state and the login prompt of the host's screens.
 */
public class HostBaseFragmentApi extends BaseFragmentApi {

    @Override
    public boolean checkActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing()
                && (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed());
    }

    @Override
    public boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * Prompts for login on a host screen; other activities have no login prompt.
     */
    @Override
    public void showLoginDialogWithText(Activity activity, String content) {
        if (activity instanceof BaseActivity && checkActivityValid(activity)) {
            ((BaseActivity) activity).showLoginDialogWithText(content);
        }
    }
}
