package com.yy.mobile.host.plugin;

import com.yy.mobile.EventBus;
import com.yy.mobile.event.EntLiveEvent;
import com.yy.mobile.util.log.Logger2;

/**
 * The in-host plugin that takes ENT_GET_CORE (see assets/small/plugins.json): the cores are made
 * on first lookup by CoreManager, so it announces them with EntLiveEvent.
 */
public class EntCorePlugin implements Runnable {

    @Override
    public void run() {
        Logger2.info("EntCorePlugin", "ENT_GET_CORE: cores ready");
        EventBus.getDefault().post(new EntLiveEvent());
    }
}
