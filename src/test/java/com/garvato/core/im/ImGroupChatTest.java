package com.garvato.core.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.user.UserInfo;
import com.yy.meplus.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.host.plugin.EntCorePlugin;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.ui.im.GroupDetailInfoActivity;
import com.yy.mobile.util.log.Logger2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import stubserver.ImPaths;

@RunWith(RobolectricTestRunner.class)
public class ImGroupChatTest {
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

    /** The group page lets a user join; the group's chat then sends to the members and shows what they send. */
    @Test
    public void joinFromTheGroupPageThenChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setContext(app);
        Logger2.initialize(new File(app.getFilesDir(), "logs").getPath(), null);
        RequestManager.getInstance().init(app, "http");
        new EntCorePlugin().run();
        CoreManager.getAuthCore().login("carol", "pw", IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
        for (int i = 0; i < 40 && CoreManager.getCore(IImGroupCore.class).getGroupById(7002) == null; i++) {
            AppHost.settle(100);
        }

        Activity page = AppHost.open(new Intent().setComponent(new ComponentName(app, GroupDetailInfoActivity.class)).putExtra("gid", 7002L));
        assertTrue(AppHost.texts(page.getWindow().getDecorView()).contains("Guitar club"));
        page.findViewById(R.id.pq).performClick();
        AppHost.settle(1000);
        assertEquals(View.VISIBLE, page.findViewById(R.id.po).getVisibility());
        page.findViewById(R.id.po).performClick();

        Activity chat = AppHost.open(AppHost.nextStartedActivity());
        ((EditText) chat.findViewById(R.id.im_chat_input)).setText("Hello guitar club");
        chat.findViewById(R.id.im_chat_send).performClick();
        AppHost.settle(1000);
        long dave = ImPaths.uidOf("dave");
        assertTrue(im("/im/pull", dave, "after=0").contains("Hello guitar club"));

        im("/im/group/send", dave, "gid=7002&fid=7002&text=Welcome&nick=Dave");
        for (int i = 0; i < 30 && !AppHost.texts(chat.getWindow().getDecorView()).contains("Welcome"); i++) {
            AppHost.settle(100);
        }
        assertTrue(AppHost.texts(chat.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Hello guitar club", "Welcome", "Dave")));
    }
}
