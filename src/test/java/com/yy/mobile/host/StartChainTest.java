package com.yy.mobile.host;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Process;
import android.view.View;

import com.duowan.mobile.AppHost;
import com.yy.android.small.Small;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.host.plugin.SmallInitializer;
import com.yy.mobile.host.ui.EmptyActivity;
import com.yy.mobile.host.ui.splash.SchemeLaunchActivity;
import com.yy.mobile.host.ui.splash.SplashAdActivity;
import com.yy.mobile.ui.splash.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The start chain from the Application to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartChainTest {

    private static final String MAIN = "com.yy.mobile.ui.home.MainActivity";

    @BeforeClass
    public static void servers() {
        AppHost.startServers();
    }

    /** The first activity of the given class started since the last call; null when none. */
    private static Intent started(String className) {
        List<Intent> all = new ArrayList<Intent>();
        for (Intent i = AppHost.nextStartedActivity(); i != null; i = AppHost.nextStartedActivity()) {
            all.add(0, i);
        }
        for (Intent i : all) {
            if (i.getComponent() != null && className.equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    // The Application's chain ran in the main process; the remote-process branch runs too.
    @Test
    public void applicationStartsInMainAndRemoteProcess() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GarvaToApp);
        assertSame(app, GarvaToApp.getAppContext());
        assertSame(app, AppConfig.getInstance().getContext());
        assertSame(app, Small.getContext());
        assertEquals(StartupManager.START_TYPE_NORMAL, StartupManager.getStartType());

        ActivityManager.RunningAppProcessInfo channel = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":channel", Process.myPid(), null);
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(channel));
        app.onCreate();
    }

    // The splash waits for the urgent run, the cores come up, and START_MAIN opens the main
    // screen with the splash's extras and data.
    @Test
    public void splashStartsMainWithItsExtrasAndData() throws Exception {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("info", "push-1").setData(Uri.parse("garvato://channel/live/1001"));
        Activity splash = AppHost.open(launch);
        AppHost.settle(3000);
        Intent main = started(MAIN);
        assertNotNull(main);
        assertEquals("START_MAIN", main.getAction());
        assertEquals("push-1", main.getStringExtra("info"));
        assertEquals(Uri.parse("garvato://channel/live/1001"), main.getData());
        assertTrue(splash.isFinishing());
        assertTrue(UrgentRun.isDone());
        assertTrue(StartupManager.isStarted());
    }

    // The first start fetches the ad; the second start shows its picture, counts down and goes to main.
    @Test
    public void secondStartShowsTheFetchedAd() throws Exception {
        AppHost.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        AppHost.settle(3000);
        AppHost.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        Intent ad = started(SplashAdActivity.class.getName());
        assertNotNull(ad);
        assertEquals("garvato://channel/live/1001", ad.getStringExtra(SplashAdActivity.EXTRA_LINK_URL));
        assertTrue(new java.io.File(ad.getStringExtra(SplashAdActivity.EXTRA_IMG_PATH)).isFile());
        Activity shown = AppHost.open(ad);
        // The picture the first start saved fills the screen's centre, over the placeholder bo.
        byte[] file = java.nio.file.Files.readAllBytes(new java.io.File(ad.getStringExtra(SplashAdActivity.EXTRA_IMG_PATH)).toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(file, 0, file.length);
        View screen = shown.getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(drawn));
        int want = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        int got = drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
        for (int shift = 0; shift < 24; shift += 8) {
            // Glide decodes to RGB 565: each channel within 8 of the file's
            assertEquals(want >> shift & 0xff, got >> shift & 0xff, 8);
        }
        AppHost.settle(5000);
        assertTrue(shown.isFinishing());
        assertNotNull(started(MAIN));
    }

    // A deep link goes through the scheme trampoline to the splash and on to main.
    @Test
    public void deepLinkReachesMain() throws Exception {
        Uri link = Uri.parse("garvato://channel/live/2002");
        Activity scheme = AppHost.open(new Intent(Intent.ACTION_VIEW, link)
                .setClass(RuntimeEnvironment.getApplication(), SchemeLaunchActivity.class));
        assertTrue(scheme.isFinishing());
        Intent splash = started(SplashActivity.class.getName());
        assertEquals(link, splash.getData());
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        AppHost.open(splash);
        AppHost.settle(3000);
        assertEquals(link, started(MAIN).getData());
    }

    // A screen that needs the start done runs the urgent run on the spot and waits for it.
    @Test
    public void emptyActivityRunsTheUrgentRunSynchronously() throws Exception {
        UrgentRun.state = UrgentRun.STATE_IDLE;
        AppHost.open(new Intent(RuntimeEnvironment.getApplication(), EmptyActivity.class));
        assertTrue(UrgentRun.isDone());
        assertTrue(StartupManager.isStarted());
    }

    // An ad screen opened without a picture goes to main once; no countdown follows.
    @Test
    public void adWithoutPictureGoesToMainOnce() throws Exception {
        started(MAIN);
        Activity ad = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), SplashAdActivity.class));
        AppHost.settle(6000);
        assertTrue(ad.isFinishing());
        int mains = 0;
        for (Intent i = AppHost.nextStartedActivity(); i != null; i = AppHost.nextStartedActivity()) {
            mains += i.getComponent() != null && MAIN.equals(i.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, mains);
    }

    // A failed plug-in set-up ends the urgent run: a thread waiting for the run goes on.
    @Test
    public void failedSetupLetsTheWaitersGoOn() throws Exception {
        java.lang.reflect.Field failed = SmallInitializer.class.getDeclaredField("setupFailed");
        failed.setAccessible(true);
        int before = UrgentRun.state;
        failed.set(null, true);
        UrgentRun.state = UrgentRun.STATE_IDLE;
        try {
            UrgentRun.ensureRun();
            assertEquals(UrgentRun.STATE_SETUP_FAILED, UrgentRun.state);
            Thread waiter = new Thread(() -> {
                UrgentRun.runLock.lock();
                UrgentRun.runLock.unlock();
            });
            waiter.start();
            waiter.join(2000);
            assertFalse(waiter.isAlive());
        } finally {
            failed.set(null, false);
            UrgentRun.runLock.unlock();
            UrgentRun.state = before;
        }
    }
}
