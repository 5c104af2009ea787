package com.yy.mobile.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.duowan.mobile.AppHost;
import com.garvato.core.statistic.NavLoadStatistic;
import com.yy.mobile.ui.notify.NotifyInfo;
import com.yy.mobile.ui.splash.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The launcher's start ends on the main screen, whose live tab shows the nav tabs and
 * the first nav's list from the replacement server; a link the splash hands on opens its screen (a label
 * link: the label page with the server's lives of the label).
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @BeforeClass
    public static void servers() {
        AppHost.startServers();
    }

    private static Intent started(String className) {
        Intent found = null;
        for (Intent i = AppHost.nextStartedActivity(); i != null; i = AppHost.nextStartedActivity()) {
            if (found == null && i.getComponent() != null && className.equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        return found;
    }

    private static Intent startMain(Intent launch) throws Exception {
        AppHost.open(launch);
        AppHost.settle(3000);
        Intent main = started(MainActivity.class.getName());
        assertNotNull(main);
        return main;
    }

    @Test
    public void startEndsOnTheLiveTabWithItsList() throws Exception {
        Intent main = startMain(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        NavLoadStatistic.NavLoad voice = NavLoadStatistic.getInstance().forNav("voice");
        int loaded = voice.successes, failed = voice.failures;
        Activity home = AppHost.open(main);
        AppHost.settle(3000);
        List<String> texts = AppHost.texts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("热门", "好声音", "舞蹈", "附近")));
        // The hot nav's anchors, most watched first.
        assertTrue(texts.toString(), texts.contains("北北的直播间\n922  唱歌"));
        // The 好声音 nav's sub-nav page loads its first page with anchors: a load, not a failure.
        assertTrue(voice.successes > loaded);
        assertEquals(failed, voice.failures);
    }

    @Test
    public void splashLinkOpensItsScreenFromMain() throws Exception {
        Intent main = startMain(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        main.putExtra(MainActivity.SPlASH_GOTOCHANNEL, "garvato://Topic/List");
        AppHost.open(main);
        assertNotNull(started("com.yy.mobile.ui.home.navto.TopicListActivity"));
    }

    @Test
    public void labelLinkOpensTheLabelPageWithItsLives() throws Exception {
        Intent main = startMain(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        main.putExtra(MainActivity.SPlASH_GOTOCHANNEL, "garvato://Live/Label/跳舞?from=1");
        AppHost.open(main);
        Activity label = AppHost.open(started("com.yy.mobile.ui.home.label.LivingLabelPageActivity"));
        AppHost.settle(1500);
        List<String> texts = AppHost.texts(label.getWindow().getDecorView());
        // The server's lives with the label, most watched first.
        assertEquals("跳舞", texts.get(0));
        assertTrue(texts.toString(), texts.contains("米粒的直播间\n981  跳舞"));
    }

    @Test
    public void pushWithoutLinkOpensTheMainScreen() throws Exception {
        Intent main = startMain(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        NotifyInfo info = new NotifyInfo();
        info.type = 1;
        info.pushId = 43;
        main.putExtra("info", info);
        Activity home = AppHost.open(main);
        assertFalse(home.isFinishing());
    }
}
