package com.garvato.core.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.user.UserInfo;
import com.yy.meplus.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.host.plugin.EntCorePlugin;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.ui.im.chat.PersonalChatActivity;
import com.yy.mobile.util.log.Logger2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import stubserver.ImPaths;

@RunWith(RobolectricTestRunner.class)
public class ImChatTest {
    private static String server;

    @BeforeClass
    public static void servers() {
        server = AppHost.startServers();
    }

    private static String im(String path, long uid, String query) throws Exception {
        try (InputStream in = new URL(server + path + "?uid=" + uid + "&" + query).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static List<String> waitFor(Activity chat, String text) {
        List<String> shown = null;
        for (int i = 0; i < 40; i++) {
            AppHost.settle(100);
            shown = AppHost.texts(chat.getWindow().getDecorView());
            if (shown.contains(text)) {
                break;
            }
        }
        return shown;
    }

    /**
     * The chat with a buddy shows what they sent; a typed message goes to the IM server and their answer
     * comes back into the open chat; the conversation list keeps the last message and the unread counts.
     */
    @Test
    public void sendReceiveAndConversations() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setContext(app);
        Logger2.initialize(new File(app.getFilesDir(), "logs").getPath(), null);
        RequestManager.getInstance().init(app, "http");
        new EntCorePlugin().run();
        CoreManager.getAuthCore().login("alice", "pw", IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
        long bob = ImPaths.uidOf("bob");
        long alice = ImPaths.uidOf("alice");
        for (int i = 0; i < 40 && CoreManager.getCore(IImFriendCore.class).getFriendState(bob) == null; i++) {
            AppHost.settle(100);
        }

        Intent intent = new Intent().setComponent(new ComponentName(app, PersonalChatActivity.class)).putExtra("uid", bob);
        Activity chat = AppHost.open(intent);
        List<String> shown = waitFor(chat, "Are you live tonight?");
        assertTrue(String.valueOf(shown), shown.contains("Are you live tonight?") && shown.contains("Bob"));

        ((EditText) chat.findViewById(R.id.im_chat_input)).setText("See you at nine");
        chat.findViewById(R.id.im_chat_send).performClick();
        AppHost.settle(1000);
        assertTrue(im("/im/pull", bob, "after=0").contains("See you at nine"));

        im("/im/send", bob, "peer=" + alice + "&seq=1&text=Great&nick=Bob");
        shown = waitFor(chat, "Great");
        assertTrue(String.valueOf(shown), shown.contains("Great") && shown.contains("See you at nine"));

        List<MyMessageInfo> conversations = CoreManager.getCore(ImMessageCore.class).queryConversations();
        assertEquals(2, conversations.size());
        assertEquals("Bob Great 0", conversations.get(0).getSenderName() + " " + conversations.get(0).msgText + " " + conversations.get(0).unReadCount);
        assertEquals("Carol Thanks for the follow! 1", conversations.get(1).getSenderName() + " " + conversations.get(1).msgText + " " + conversations.get(1).unReadCount);
    }
}
