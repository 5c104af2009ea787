package com.duowan.mobile;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): {@code mvn -q test -Dtest=StartApp} starts the replacement servers, then
 * the launcher activity under the manifest's Application, follows the activities the app starts, saves a
 * PNG of each under target/screens/ and prints what each shows. With {@code -Dactivity=<class>} (and
 * optionally {@code -Dextras=key=value,key:int=1,key:long=2,key:bool=true} and {@code -Ddata=<uri>}) it
 * opens that activity instead, for screens reached from inside the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static String server;

    @BeforeClass
    public static void servers() {
        server = AppHost.startServers();
    }

    @Test
    public void start() throws Exception {
        System.out.println("[start] replacement server: " + (server == null ? "none yet" : server));
        String app = AppHost.applicationName();
        if (app == null || !AppHost.inBuild(app)) {
            System.out.println("[start] the Application " + app + " is not in the build yet; stopping.");
            return;
        }
        System.out.println("[start] application: " + RuntimeEnvironment.getApplication().getClass().getName());
        String first = System.getProperty("activity", "");
        // The launcher is started twice (-Dstarts=n): a second start shows what the first one
        // prepared, e.g. the splash ad.
        int starts = Integer.getInteger("starts", first.isEmpty() ? 2 : 1);
        if (first.isEmpty()) {
            first = AppHost.launcherActivity();
        }
        if (first == null || !AppHost.inBuild(first)) {
            System.out.println("[start] the activity " + first + " is not in the build yet; stopping.");
            return;
        }
        for (int start = 1; start <= starts; start++) {
        System.out.println("[start] start " + start);
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), first));
        putExtras(intent, System.getProperty("extras", ""));
        String data = System.getProperty("data", "");
        if (!data.isEmpty()) {
            intent.setData(Uri.parse(data));
        }
        int hops = Integer.getInteger("hops", 6);
        while (intent != null && hops-- > 0) {
            String name = intent.getComponent() == null ? String.valueOf(intent) : intent.getComponent().getClassName();
            System.out.println("[start] opening " + name + " extras=" + intent.getExtras() + " data=" + intent.getData());
            if (!AppHost.inBuild(name)) {
                System.out.println("[start]   " + name + " is not in the build yet; stopping here.");
                break;
            }
            Activity activity;
            try {
                activity = AppHost.open(intent);
            } catch (Throwable e) {
                System.out.println("[start]   FAILED: " + e);
                e.printStackTrace(System.out);
                break;
            }
            System.out.println("[start]   screen: " + AppHost.screenshot(activity));
            System.out.println("[start]   shows: " + AppHost.texts(activity.getWindow().getDecorView()));
            System.out.println("[start]   finishing: " + activity.isFinishing());
            intent = AppHost.nextStartedActivity();
        }
        }
        System.out.println("[start] done.");
    }

    private static void putExtras(Intent intent, String extras) {
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (key.endsWith(":int")) {
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (key.endsWith(":long")) {
                intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
            } else if (key.endsWith(":bool")) {
                intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
    }
}
