/*
 * Central routing for the splash flow. Scheme launches are forwarded to SplashActivity, and
 * leaving the splash starts the "START_MAIN" action through Small, optionally with a channel link,
 * merging in an intent stored earlier by setPendingIntent. The stored intent is consumed once per
 * main start, and every main start also queries the splash ad again.
 */
package com.yy.mobile.host.ui.splash;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.yy.android.small.Small;
import com.yy.mobile.host.StartupManager;
import com.yy.mobile.host.ui.splash.utils.SplashManager;
import com.yy.mobile.ui.splash.SplashActivity;
import com.yy.mobile.util.log.Logger2;

public class SplashNavigation {

    private static final String TAG = "SplashNavigation";
    // 暂存的跳转意图，启动主页时附带并清空
    private static Intent pendingIntent = null;

    public static void setPendingIntent(@Nullable Intent intent) {
        pendingIntent = intent;
    }

    /**
     * A null activity does nothing. The splash flag is marked only after main has been started.
     */
    public static void navigateToMain(Activity from) {
        if (from != null) {
            startMain(from, "");
            StartupManager.markSplashFlag();
        }
    }

    public static void navigateToLink(Activity from, String link) {
        if (from != null) {
            startMain(from, link);
        }
    }

    public static void startFromScheme(@NonNull Activity from, Intent original) {
        Logger2.info(TAG, "from SchemeLaunchActivity to SplashActivity, intent: %s", original);
        Intent intent = new Intent(from, SplashActivity.class);
        // Together these flags reuse an existing SplashActivity at the top of the task, which then
        // receives the intent through onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // 复制原意图给SplashActivity
        copyIntentData(intent, original);
        from.startActivity(intent);
    }

    private static void startMain(Activity from, String gotoChannel) {
        Intent intent = new Intent("START_MAIN");
        if (!TextUtils.isEmpty(gotoChannel)) { //Goto channel
            intent.putExtra("SPlASH_GOTOCHANNEL", gotoChannel);
        }
        // The pending intent's extras and data are merged, then the field is cleared so a later
        // start does not carry them again.
        copyIntentData(intent, pendingIntent);
        Small.startAction(intent, from);
        pendingIntent = null;
        SplashManager.INSTANCE.querySplashAd(from);
    }

    /**
     * A null original is a no-op. Extras are merged into the target, and data replaces the
     * target's only when present.
     */
    private static void copyIntentData(Intent target, Intent original) {
        if (original != null) {
            if (original.getExtras() != null) {
                target.putExtras(original.getExtras());
            }
            if (original.getData() != null) {
                target.setData(original.getData());
            }
            Logger2.info(TAG, "intent data: %s, extra: %s", original.getData(), original.getExtras());
        }
    }
}
