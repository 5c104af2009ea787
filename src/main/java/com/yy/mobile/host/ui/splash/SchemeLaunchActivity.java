/*
 * A pass-through activity that closes itself and forwards its intent to SplashActivity through
 * SplashNavigation.startFromScheme. It does this both on creation and when it is reused with a new
 * intent, so every scheme launch takes the same route.
 */
package com.yy.mobile.host.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.yy.mobile.util.log.Logger2;

/**
 * 负责转发scheme启动。
 */
public class SchemeLaunchActivity extends FragmentActivity {

    private static final String TAG = "SchemeLaunchActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.info(TAG, "SchemeLaunchActivity onCreate intent: %s", getIntent());
        // finish() only marks the activity for removal, so the start below still runs from this
        // instance.
        finish();
        SplashNavigation.startFromScheme(this, getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger2.info(TAG, "SchemeLaunchActivity onNewIntent intent: %s", intent);
        finish();
        SplashNavigation.startFromScheme(this, intent);
    }
}
