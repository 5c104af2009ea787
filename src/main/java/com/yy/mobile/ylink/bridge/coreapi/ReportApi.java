/*
 * Abstract bridge contract that opens a report screen from an activity, given a URL and an integer
 * source code.
 */
package com.yy.mobile.ylink.bridge.coreapi;

import android.app.Activity;

import com.dodola.rocoo.Hack;

public abstract class ReportApi extends BaseApi {
    public ReportApi() {
        // Never runs; it only references Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public abstract void showReport(Activity activity, String url, int shenquViewFrom);
}
