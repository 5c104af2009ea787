/*
 * Abstract bridge contract for the home screen: slip settings, adding tabs, turning tab ids into
 * host strings, and a string-to-string map.
 */
package com.yy.mobile.ylink.bridge.coreapi;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.widget.pager.IPagerFragment;

import java.util.HashMap;

public abstract class HomeApi extends BaseApi {
    public HomeApi() {
        // Never runs; it only references Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public abstract void setSlipParam();
    /**
     * Callers supply the index, title, host and pager fragment together; the host passed here is
     * what getHostById can later map from an id.
     */
    public abstract void addTabToNear(int index,String title,String host,IPagerFragment pagerFragment);
    public abstract String getHostById(int tabId);
    /**
     * Declared with HashMap rather than Map, so implementations must return that concrete type.
     */
    public abstract HashMap<String, String> getBizMap();
}
