package com.yy.mobile.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.IImLoginClient;
import com.garvato.core.im.ImMessageCore;
import com.garvato.core.im.MyMessageInfo;
import com.garvato.core.user.UserInfo;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.host.plugin.EntCorePlugin;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.util.log.Logger2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import stubserver.ImPaths;

@RunWith(RobolectricTestRunner.class)
public class MyChatTest {

    private static String server;

    private static void signIn(String account) {
        server = AppHost.startServers();
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setContext(app);
        Logger2.initialize(new File(app.getFilesDir(), "logs").getPath(), null);
        RequestManager.getInstance().init(app, "http");
        new EntCorePlugin().run();
        CoreManager.getAuthCore().login(account, "pw", IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
        for (int i = 0; i < 300 && CoreManager.getCore(com.garvato.core.im.ImLoginCore.class).getImState() != IImLoginClient.ImState.Logined; i++) {
            AppHost.settle(100);
        }
    }

    private static List<String> open(Class<? extends Activity> screen, String... texts) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = AppHost.open(new Intent().setComponent(new ComponentName(app, screen)));
        List<String> shown = null;
        for (int i = 0; i < 100; i++) {
            AppHost.settle(100);
            shown = AppHost.texts(activity.getWindow().getDecorView());
            if (shown.containsAll(java.util.Arrays.asList(texts))) {
                break;
            }
        }
        return shown;
    }

    /** The "my chat" screen shows the conversations and the buddies the IM server holds for the signed-in user. */
    @Test
    public void conversationsAndFriendsFromTheServer() throws Exception {
        signIn("alice");
        for (int i = 0; i < 40 && CoreManager.getCore(IImFriendCore.class).getFriendState(ImPaths.uidOf("carol")) == null; i++) {
            AppHost.settle(100);
        }
        List<String> shown = open(MyChatActivity.class, "Are you live tonight?", "Thanks for the follow!");
        assertTrue(String.valueOf(shown), shown.contains("Are you live tonight?") && shown.contains("Thanks for the follow!"));
        assertTrue(String.valueOf(shown), shown.contains("Singing every night at nine") || shown.contains("Dancer and DJ"));
    }

    /** A message from someone not on the user's buddy list is a greeting: the greetings screen lists it. */
    @Test
    public void strangersGreetingOnTheSayHelloList() throws Exception {
        signIn("hana");
        try (InputStream in = new URL(server + "/im/send?uid=" + ImPaths.uidOf("dave") + "&peer=" + ImPaths.uidOf("hana")
                + "&seq=1&text=Loved+your+show&nick=Dave").openStream()) {
            in.read();
        }
        for (int i = 0; i < 300 && CoreManager.getCore(ImMessageCore.class).queryConversations().isEmpty(); i++) {
            AppHost.settle(100);
        }
        List<String> shown = open(MySayHelloActivity.class, "Loved your show");
        assertTrue(String.valueOf(shown), shown.contains("Loved your show") && shown.contains("Dave"));
    }

    /** Opening the chat with a greeting's sender reads the greeting: no unread message is left. */
    @Test
    public void openingTheChatReadsTheGreeting() throws Exception {
        signIn("hana");
        try (InputStream in = new URL(server + "/im/send?uid=" + ImPaths.uidOf("dave") + "&peer=" + ImPaths.uidOf("hana")
                + "&seq=2&text=See+you+tonight&nick=Dave").openStream()) {
            in.read();
        }
        ImMessageCore core = CoreManager.getCore(ImMessageCore.class);
        for (int i = 0; i < 300 && core.queryConversations().isEmpty(); i++) {
            AppHost.settle(100);
        }
        core.setChattingBuddy(ImPaths.uidOf("dave"));
        core.setChattingBuddy(0);
        int unread = 0;
        for (MyMessageInfo c : core.queryConversations()) {
            unread += c.senderUid == ImPaths.uidOf("dave") ? c.unReadCount : 0;
        }
        assertEquals(0, unread);
    }

    /** Sharing a flying ticket: the conversations tab that the system makes again after a recreation still shares it. */
    @Test
    public void shareModeSurvivesRecreation() {
        AppHost.startServers();
        Intent share = new Intent(RuntimeEnvironment.getApplication(), MyChatActivity.class).putExtra(MyChatActivity.IS_SHARE_AIR_TICKET, true);
        MyChatActivity again = Robolectric.buildActivity(MyChatActivity.class, share).setup().recreate().get();
        boolean sharing = false;
        for (Fragment f : again.getSupportFragmentManager().getFragments()) {
            sharing |= f instanceof MyMessageFragment && ((MyMessageFragment) f).isShareTicket();
        }
        assertTrue(sharing);
    }
}
