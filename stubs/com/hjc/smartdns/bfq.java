// Stand-in for the SmartDNS SDK's singleton (obfuscated name bfq in the SDK): lbd() the instance,
// lbf(Context) init, lbx(refresh period ms), lbz(device id). The stand-in keeps the settings only;
// lookups go through DnsResolver to the JDK's resolver.
package com.hjc.smartdns;

import android.content.Context;

public final class bfq {

    private static final bfq INSTANCE = new bfq();

    private Context context;
    private long refreshPeriodMs;
    private String deviceId;

    public static bfq lbd() {
        return INSTANCE;
    }

    public void lbf(Context context) {
        this.context = context;
    }

    public void lbx(long refreshPeriodMs) {
        this.refreshPeriodMs = refreshPeriodMs;
    }

    public void lbz(String deviceId) {
        this.deviceId = deviceId;
    }
}
