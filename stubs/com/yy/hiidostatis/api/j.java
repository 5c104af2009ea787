// Stand-in for the Hiido SDK's metrics worker (obfuscated name j): cq return codes, cs counters; kept
// through the metrics sender k, which only logs.
package com.yy.hiidostatis.api;

import android.content.Context;

import com.yy.hiidostatis.defs.controller.k;

public class j {
    private final k sender;

    public j(Context context, int mode, k sender, long expireSeconds, String app, String sdkVersion,
             String hiidoVersion, int flag) {
        this.sender = sender;
    }

    public void cq(int scode, String uri, long type, String returnCode) {
        sender.add("code|" + scode + "|" + uri + "|" + type + "|" + returnCode);
    }

    public void ct(int scode, String uri, String meta, long value, int count) {
        sender.add("count|" + scode + "|" + uri + "|" + meta + "|" + value + "|" + count);
    }

    public void cs(int scode, String uri, String meta, long value) {
        sender.add("count|" + scode + "|" + uri + "|" + meta + "|" + value);
    }
}
