package com.yy.mobile.ui.im;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.user.UserInfo;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.host.plugin.EntCorePlugin;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.util.log.Logger2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import stubserver.ImPaths;

@RunWith(RobolectricTestRunner.class)
public class MyChatTest {

    /** The "my chat" screen shows the conversations and the buddies the IM server holds for the signed-in user. */
    @Test
    public void conversationsAndFriendsFromTheServer() throws Exception {
        AppHost.startServers();
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setContext(app);
        Logger2.initialize(new File(app.getFilesDir(), "logs").getPath(), null);
        RequestManager.getInstance().init(app, "http");
        new EntCorePlugin().run();
        CoreManager.getAuthCore().login("alice", "pw", IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
        for (int i = 0; i < 40 && CoreManager.getCore(IImFriendCore.class).getFriendState(ImPaths.uidOf("carol")) == null; i++) {
            AppHost.settle(100);
        }

        Activity chat = AppHost.open(new Intent().setComponent(new ComponentName(app, MyChatActivity.class)));
        List<String> shown = null;
        for (int i = 0; i < 40; i++) {
            AppHost.settle(100);
            shown = AppHost.texts(chat.getWindow().getDecorView());
            if (shown.contains("Thanks for the follow!") && shown.contains("Are you live tonight?")) {
                break;
            }
        }
        assertTrue(String.valueOf(shown), shown.contains("Are you live tonight?") && shown.contains("Thanks for the follow!"));
        assertTrue(String.valueOf(shown), shown.contains("Singing every night at nine") || shown.contains("Dancer and DJ"));
    }
}
