/*
 * Abstract bridge contract that acts as a factory for a DanmuManager from the UI layer.
 */
package com.yy.mobile.ylink.bridge.coreapi;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.basicchanneltemplate.component.DanmuManager;

public abstract class IMobileLiveDanmuManagerApi extends BaseApi {
    public IMobileLiveDanmuManagerApi() {
        // Never runs; it only references Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Each call is a factory request; whether it returns a new or a shared manager depends on the
     * implementation.
     */
    public abstract DanmuManager createDanmumManager();
}
