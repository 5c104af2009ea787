/*
 * Abstract bridge contract for message handling: it installs a listener and sends a notice when a
 * message is clicked.
 */
package com.yy.mobile.ylink.bridge.coreapi;

import android.content.Context;

import com.dodola.rocoo.Hack;

public abstract class DnpMsgHeplerApi extends BaseApi {
    public DnpMsgHeplerApi() {
        // Never runs; it only references Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The boolean picks between two URI styles; the Context is needed to install the listener.
     */
    public abstract void setMsgAllowListener(boolean useYLinkUri, Context context);
    public abstract void notifyWhenMsgClick();
}
