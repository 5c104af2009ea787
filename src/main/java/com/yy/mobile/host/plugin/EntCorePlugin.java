package com.yy.mobile.host.plugin;

import com.garvato.core.CoreManager;
import com.garvato.core.auth.AuthCoreImpl;
import com.yy.mobile.EventBus;
import com.yy.mobile.event.EntLiveEvent;
import com.yy.mobile.util.log.Logger2;

/**
 * The in-host plugin that takes ENT_GET_CORE (see assets/small/plugins.json): the cores are made
 * on first lookup by CoreManager; the sign-in core starts (its auto login), then they are announced
 * with EntLiveEvent.
 */
public class EntCorePlugin implements Runnable {

    @Override
    public void run() {
        CoreManager.getImLoginCore();
        CoreManager.getCore(AuthCoreImpl.class).doAutoLogin();
        Logger2.info("EntCorePlugin", "ENT_GET_CORE: cores ready");
        EventBus.getDefault().post(new EntLiveEvent());
    }
}
