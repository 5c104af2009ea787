/*
 * Base for presenters: answers notify callbacks with a no-op that subclasses may override, and
 * checks network availability against the context held by CoreManager2.
 */
package com.yy.mobile.ui.home.LiveHomeMVP.present;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.notify.INotifyClient;
import com.yy.mobile.ui.notify.NotifyInfo;
import com.yy.mobile.util.NetworkUtils;
import com.garvato.core.CoreManager2;

public class BasePresent implements INotifyClient {

    public BasePresent() {
        // Boolean.FALSE unboxes to false, so this print never runs.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onNotify(NotifyInfo notifyInfo) {

    }

    /**
     * 获取网络状态（是否可用）
     */
    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(CoreManager2.getContext());
    }
}
