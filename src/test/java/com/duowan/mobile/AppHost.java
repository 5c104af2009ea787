package com.duowan.mobile;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvato.core.EnvUriSetting;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the app on its host, Robolectric, the way a user starts it: the replacement servers first, then the
 * launcher activity of the manifest under the Application the manifest names, following the activities
 * the app starts. Used by the start command (StartApp) and by the tests.
 */
public final class AppHost {

    private static final File MANIFEST = new File("src/main/AndroidManifest.xml");
    private static final File SCREENS = new File("target/screens");
    private static int shot;

    private AppHost() {
    }

    /** Starts the replacement servers of stubs/ (once); returns their base address, or null if there are none. */
    public static String startServers() {
        try {
            Class<?> server = Class.forName("stubserver.ReplacementServer");
            String base = String.valueOf(server.getMethod("start").invoke(null));
            // The app reaches the server through its environment setting: the Test environment, on this address.
            String host = base.substring(base.indexOf("//") + 2);
            EnvUriSetting.Test.setDataDomain(host);
            EnvUriSetting.Test.setIdxDomain(host);
            // A test that starts the servers after the Application set the domains points them here too.
            for (String field : new String[] {"dataDomain", "idxDomain"}) {
                java.lang.reflect.Field domain = EnvUriSetting.class.getDeclaredField(field);
                domain.setAccessible(true);
                domain.set(EnvUriSetting.Test, host);
            }
            EnvUriSetting.setUriSetting(EnvUriSetting.Test);
            return base;
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Exception e) {
            throw new IllegalStateException("replacement server failed to start", e);
        }
    }

    static String manifest() throws Exception {
        return new String(java.nio.file.Files.readAllBytes(MANIFEST.toPath()), "UTF-8");
    }

    /** The Application class the manifest names, or null. */
    public static String applicationName() throws Exception {
        Matcher m = Pattern.compile("<application[^>]*android:name=\"([^\"]+)\"").matcher(manifest());
        return m.find() ? m.group(1) : null;
    }

    /** The activity the manifest marks as MAIN / LAUNCHER, or null. */
    public static String launcherActivity() throws Exception {
        Matcher m = Pattern.compile("<activity\\b[^>]*?android:name=\"([^\"]+)\"[^>]*>(.*?)</activity>", Pattern.DOTALL)
                .matcher(manifest());
        while (m.find()) {
            if (m.group(2).contains("android.intent.category.LAUNCHER")) {
                return m.group(1);
            }
        }
        return null;
    }

    /** Whether the class is in the build. */
    public static boolean inBuild(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** Lets the main looper and the app's background threads run for the given time. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** The next activity intent the app started, or null. */
    public static Intent nextStartedActivity() {
        Application app = RuntimeEnvironment.getApplication();
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    /** Starts the activity of the intent (created, started, resumed and visible) and lets it settle. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        settle(1500);
        return activity;
    }

    /** Saves a PNG of the activity's window under target/screens/ and returns the file. */
    public static File screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        SCREENS.mkdirs();
        File file = new File(SCREENS, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The texts of the visible TextViews under the view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
