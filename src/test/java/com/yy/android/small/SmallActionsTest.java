package com.yy.android.small;

import android.content.Intent;

import com.duowan.mobile.AppHost;
import com.yy.android.small.plugin.PluginManager;
import com.yy.mobile.host.plugin.SmallInitializer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The in-host plugins take the actions the code sends; the plugin config comes from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallActionsTest {

    @BeforeClass
    public static void servers() {
        AppHost.startServers();
    }

    @Test
    public void inHostPluginsTakeActionsAndServerConfigUpdates() throws Exception {
        SmallInitializer.setUpPlugins();
        SmallInitializer.activePlugins();
        assertTrue(Small.isPluginLoaded("main"));

        Small.startAction(new Intent("START_MAIN").putExtra("SPlASH_GOTOCHANNEL", "garvato://channel/1"), null);
        Intent main = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.yy.mobile.ui.home.MainActivity", main.getComponent().getClassName());
        assertEquals("garvato://channel/1", main.getStringExtra("SPlASH_GOTOCHANNEL"));

        Small.setUseTestServer(true);
        assertTrue(Small.isUseTestServer());
        Small.setUseTestServer(false);
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] ok = new boolean[1];
        Small.updatePlugins(3000, new Small.OnUpdatePluginListener() {
            @Override
            public void onFinish(boolean success) {
                ok[0] = success;
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(ok[0]);
        assertEquals("1.0.1", PluginManager.INSTANCE.configVersion());
    }
}
