// Stand-in for the Hiido SDK's metrics sender (obfuscated name k): keeps the lines, sends nothing.
package com.yy.hiidostatis.defs.controller;

import android.util.Log;

import com.yy.hiidostatis.inner.util.http.u;

import java.io.File;

public class k {
    public k(u http, File cacheDir, int batch, int retries) {
    }

    public void add(String line) {
        Log.d("HiidoSDK", "metrics " + line);
    }
}
