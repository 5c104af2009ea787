/*
 * Holds the values passed to a web view client; every field starts non-null, so readers need no
 * null checks.
 */
package com.yy.mobile.ui.webview.webviewclient;

import com.yy.mobile.util.DontProguardClass;

/**
 * webviewclient中的参数类
 */
@DontProguardClass
public class ClientParams {
    public String actId = "";
    public String pkgName = "";
    public String scheme = "";
    public String host = "";
    public int[] filterIdList = {};//初始化为空数组，避免为null
}
