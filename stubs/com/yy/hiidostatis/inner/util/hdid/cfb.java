// Stand-in for the Hiido SDK's device id (obfuscated name cfb): rxr(ctx) gives the Android id.
package com.yy.hiidostatis.inner.util.hdid;

import android.content.Context;
import android.provider.Settings;

public class cfb {
    public static String rxr(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
