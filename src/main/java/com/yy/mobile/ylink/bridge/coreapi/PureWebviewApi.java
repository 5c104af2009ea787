package com.yy.mobile.ylink.bridge.coreapi;

import com.dodola.rocoo.Hack;

/**
 * Unlike the other bridge classes it is concrete and does not extend BaseApi, so it has no version
 * or isMethodExist.
 */
public class PureWebviewApi {
    public PureWebviewApi() {
        // Never runs; it only references Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
