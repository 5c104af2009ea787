package com.duowan.mobile;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.IImLoginClient;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.user.UserInfo;
import com.yy.mobile.EventBus;
import com.yy.mobile.event.EntLiveEvent;
import com.yy.mobile.host.GarvaToApp;
import com.yy.mobile.util.pref.PrefStore;
import com.yy.pushsvc.PushHost;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import stubserver.PushServer;

/**
 * The start command (see README): {@code mvn -q test -Dtest=StartApp} starts the replacement servers, then
 * the launcher activity under the manifest's Application, follows the activities the app starts, saves a
 * PNG of each under target/screens/ and prints what each shows. With {@code -Dactivity=<class>} (and
 * optionally {@code -Dextras=key=value,key:int=1,key:long=2,key:bool=true,key:parcel=<class>;field=value;...}
 * and {@code -Ddata=<uri>}) it
 * opens that activity instead, for screens reached from inside the app. With {@code -Dpush=<payload JSON>}
 * the push server then sends a message to the app and the tap on its notification is followed.
 * With {@code -Daccount=name:password} the account signs in through the login core after the first start
 * (a fresh start has no stored account); the app's databases are kept in target/start-data, as a device
 * keeps them, so the next start command signs in by itself from the stored account. What the sign-in and
 * IM cores report is printed.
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
        CoreManager.addClient(new CoreReport());
        EventBus.getDefault().register(EntLiveEvent.class).subscribe(e -> System.out.println("[start] cores started (ENT_GET_CORE)"));
        String account = System.getProperty("account", "");
        keepDatabases(!account.isEmpty(), false);
        for (int start = 1; start <= starts; start++) {
            System.out.println("[start] start " + start);
            Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), first));
            putExtras(intent, System.getProperty("extras", ""));
            String data = System.getProperty("data", "");
            if (!data.isEmpty()) {
                intent.setData(Uri.parse(data));
            }
            follow(intent);
            if (start == 1 && account.contains(":")) {
                System.out.println("[start] logging in as " + account.substring(0, account.indexOf(':')) + " through the login core");
                CoreManager.getAuthCore().login(account.substring(0, account.indexOf(':')), account.substring(account.indexOf(':') + 1),
                        IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
                AppHost.settle(3000);
            }
        }
        keepDatabases(false, true);
        String push = System.getProperty("push", "");
        if (!push.isEmpty()) {
            pushMessage(push);
        }
        System.out.println("[start] done.");
    }

    /** Opens the activity of the intent and then each activity the app starts from it. */
    private static void follow(Intent intent) {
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
                System.out.println("[start]   screen: " + AppHost.screenshot(activity));
            } catch (Throwable e) {
                System.out.println("[start]   FAILED: " + e);
                e.printStackTrace(System.out);
                break;
            }
            System.out.println("[start]   shows: " + AppHost.texts(activity.getWindow().getDecorView()));
            System.out.println("[start]   finishing: " + activity.isFinishing());
            intent = AppHost.nextStartedActivity();
        }
    }

    /**
     * -Dpush=payload: the push SDK links to the push server and logs in, the server sends the payload
     * (JSON with pushTitle and pushtext) to the device, and the tap on the notification is followed.
     */
    private static void pushMessage(String payload) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushHost.start(app);
        PushHost.waitFor(() -> PrefStore.getInstance().getString(GarvaToApp.PUSH_NEW_TOKEN_TAG) != null);
        System.out.println("[start] push token stored by the app: " + PrefStore.getInstance().getString(GarvaToApp.PUSH_NEW_TOKEN_TAG)
                + " (issued by the push server: " + PushServer.tokens() + ")");
        JSONObject json = new JSONObject(payload);
        int sent = PushServer.push(1000, null, json.optString("pushTitle"), json.optString("pushtext"), payload.getBytes("UTF-8"));
        System.out.println("[start] push server sent the message to " + sent + " device(s)");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        PushHost.waitFor(() -> !Shadows.shadowOf(nm).getAllNotifications().isEmpty());
        Notification shown = Shadows.shadowOf(nm).getAllNotifications().get(0);
        System.out.println("[start] notification: " + shown.extras.getCharSequence(Notification.EXTRA_TITLE)
                + " / " + shown.extras.getCharSequence(Notification.EXTRA_TEXT) + "; tapping it");
        shown.contentIntent.send();
        follow(AppHost.nextStartedActivity());
    }

    /** Saves the app's databases to target/start-data, or restores them from there (not on a fresh start). */
    private static void keepDatabases(boolean fresh, boolean save) throws IOException {
        File dir = RuntimeEnvironment.getApplication().getDatabasePath("account.db").getParentFile();
        File saved = new File("target/start-data");
        File from = save ? dir : saved;
        File[] files = from.listFiles();
        if (fresh || files == null) {
            return;
        }
        (save ? saved : dir).mkdirs();
        for (File f : files) {
            Files.copy(f.toPath(), new File(save ? saved : dir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        System.out.println("[start] " + (save ? "kept" : "restored") + " the app's databases (target/start-data)");
    }

    /** Prints what the sign-in and IM cores report. */
    public static class CoreReport {
        @CoreEvent(coreClientClass = IAuthClient.class)
        public void onLoginStateChange(IAuthCore.LoginState state) {
            System.out.println("[start] auth: login state " + state);
        }

        @CoreEvent(coreClientClass = IAuthClient.class)
        public void onLoginSucceed(long uid) {
            System.out.println("[start] auth: logged in as " + CoreManager.getAuthCore().getAccountName() + ", uid " + uid);
        }

        @CoreEvent(coreClientClass = IAuthClient.class)
        public void onLoginFail(CoreError error, IAuthCore.ThirdType type) {
            System.out.println("[start] auth: login failed: " + (error == null ? null : error.message));
        }

        @CoreEvent(coreClientClass = IImLoginClient.class)
        public void onImStateChange(IImLoginClient.ImState state) {
            System.out.println("[start] IM: " + state);
        }

        @CoreEvent(coreClientClass = IImFriendClient.class)
        public void onFriendListReady(List<ImFriendInfo> friends) {
            List<String> names = new ArrayList<>();
            for (ImFriendInfo f : friends) {
                names.add(f.nickName);
            }
            System.out.println("[start] IM: buddies " + names);
        }
    }

    private static void putExtras(Intent intent, String extras) throws Exception {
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
            } else if (key.endsWith(":parcel")) {
                intent.putExtra(key.substring(0, key.length() - 7), parcel(value));
            } else {
                intent.putExtra(key, value);
            }
        }
    }

    /** A Parcelable from "class;field=value;...": made by its no-argument constructor, then its public String, int or long fields set. */
    private static android.os.Parcelable parcel(String value) throws Exception {
        String[] parts = value.split(";");
        Object parcel = Class.forName(parts[0]).getConstructor().newInstance();
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            java.lang.reflect.Field field = parcel.getClass().getField(parts[i].substring(0, eq));
            String v = parts[i].substring(eq + 1);
            field.set(parcel, field.getType() == int.class ? Integer.valueOf(v) : field.getType() == long.class ? (Object) Long.valueOf(v) : v);
        }
        return (android.os.Parcelable) parcel;
    }
}
