package com.garvato.core.mobilelive;

import android.os.Build;

import com.yy.mobile.util.pref.PrefHelper;

/**
 * The live broadcast's configuration: whether the video encoder type may be switched (the hardware
 * encoders need MediaCodec surfaces, API 18), and whether the live service runs against a test
 * environment.
 */
public class LiveConfigCore {
    private static final String PREF_TEST_ENV = "PREF_LIVE_CONFIG_TEST_ENV";

    public boolean isEncoderTypeSwitchable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public void setTestEnv(boolean testEnv) {
        PrefHelper.instance().putBoolean(PREF_TEST_ENV, testEnv);
    }
}
