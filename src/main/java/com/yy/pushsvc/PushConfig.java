package com.yy.pushsvc;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The service's link settings: the highest broadcast message id received (kept in preferences so
 * that a restart fetches only newer ones), the device id and the token.
 */
public class PushConfig {
    private static final PushConfig sInstance = new PushConfig();
    private static final String PREFS = "com.yy.pushsvc.config";
    private static final String KEY_MAX_BROAD_ID = "MaxBroadId";

    private Context mContext;
    private long mMaxBroadId = -1;
    private byte[] mDeviceID;
    private byte[] mToken;

    public static PushConfig getPushConfig() {
        return sInstance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    private SharedPreferences prefs() {
        return mContext == null ? null : mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized long getMaxBroadId() {
        if (mMaxBroadId < 0) {
            SharedPreferences p = prefs();
            mMaxBroadId = p == null ? 0 : p.getLong(KEY_MAX_BROAD_ID, 0);
        }
        return mMaxBroadId;
    }

    public synchronized void setMaxBroadId(long id) {
        mMaxBroadId = id;
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putLong(KEY_MAX_BROAD_ID, id).apply();
        }
    }

    public void resetMaxBroadId() {
        setMaxBroadId(0);
    }

    public void setDeviceID(byte[] deviceID) {
        mDeviceID = deviceID;
    }

    public byte[] getDeviceID() {
        return mDeviceID;
    }

    public void setToken(byte[] token) {
        mToken = token;
    }
}
