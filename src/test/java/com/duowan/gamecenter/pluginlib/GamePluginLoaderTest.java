package com.duowan.gamecenter.pluginlib;

import android.app.Activity;
import android.content.Intent;

import com.duowan.mobile.AppHost;
import com.yy.mobile.ui.gamecenter.GameCenterPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.net.URI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The host launches the game-center plugin: the loader downloads its package from the server
 * (reached through the JVM's http proxy setting, as its address is the game center's own) and
 * starts the plugin.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePluginLoaderTest {

    @Test
    public void downloadsAndStartsThePlugin() throws Exception {
        URI server = URI.create(AppHost.startServers());
        System.setProperty("http.proxyHost", server.getHost());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        System.setProperty("http.nonProxyHosts", "");
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            GameCenterPlugin.launch(host);

            Intent load = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            AppHost.open(load);
            AppHost.settle(3000);
            assertTrue(new File(GameCenterPlugin.PLUGIN_DIR, "gamecenter.apk").isFile());

            Intent result = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            Robolectric.buildIntentService(LaunchIntentService.class, result).create().handleIntent();
            Intent back = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Activity loader = AppHost.open(back);
            Intent plugin = Shadows.shadowOf(loader).getNextStartedActivity();
            assertEquals("com.duowan.mobile.gamecenter.GameCenterActivity", plugin.getComponent().getClassName());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("http.nonProxyHosts");
        }
    }
}
