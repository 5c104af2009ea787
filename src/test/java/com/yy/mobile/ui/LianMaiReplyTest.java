package com.yy.mobile.ui;

import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.Context;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreManager;
import com.garvato.core.lianmai.ILianMaiClient;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubserver.UiFramePaths;

/** On a weak phone, BaseActivity refuses a co-host invitation through LianMaiCore, which sends the reply to the server. */
@RunWith(RobolectricTestRunner.class)
public class LianMaiReplyTest {

    public static class Screen extends BaseActivity {
    }

    @Test
    public void weakPhoneRefusesTheInviteWithReasonOne() throws Exception {
        AppConfig.getInstance().setContext(RuntimeEnvironment.getApplication());
        // as the app's start does
        RequestManager.getInstance().init(RuntimeEnvironment.getApplication(), "test/http");
        AppHost.startServers();
        Shadows.shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setIsLowRamDevice(true);
        Robolectric.buildActivity(Screen.class).setup();

        CoreManager.notifyClients(ILianMaiClient.class, "onInviteLianMai", 11L, 22L, 33L, 44L);
        ShadowLooper.idleMainLooper();

        String reply = "11 22 33 44 1";
        for (int i = 0; i < 100 && !UiFramePaths.LIANMAI_REPLIES.contains(reply); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(UiFramePaths.LIANMAI_REPLIES.toString(), UiFramePaths.LIANMAI_REPLIES.contains(reply));
    }
}
