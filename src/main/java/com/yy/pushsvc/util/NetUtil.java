package com.yy.pushsvc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
    /** The ordinal goes to the native link and into the state tables. */
    public enum ENetworkState {
        NET_DISABLE, WIFI, MOBILE
    }

    public enum ENetworkAccess {
        ACCESS, NO_ACCESS, UNKNOWN
    }

    private static NetworkInfo activeInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            PushLog.inst().log("NetUtil.activeInfo error: " + e);
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static ENetworkState getNetworkState(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return ENetworkState.NET_DISABLE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? ENetworkState.WIFI : ENetworkState.MOBILE;
    }

    /** Whether the current network is usable: connected counts as access. */
    public static ENetworkAccess getAccessToCurrentNetwork(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null) {
            return ENetworkAccess.UNKNOWN;
        }
        return info.isConnected() ? ENetworkAccess.ACCESS : ENetworkAccess.NO_ACCESS;
    }
}
