package com.garvato.core.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.user.UserInfo;
import com.yy.meplus.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.host.plugin.EntCorePlugin;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.log.Logger2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.ImPaths;

@RunWith(RobolectricTestRunner.class)
public class ImFriendCoreTest {
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void servers() {
        AppHost.startServers();
    }

    @CoreEvent(coreClientClass = IImFriendClient.class)
    public void onFriendListReady(List<ImFriendInfo> friends) {
        for (ImFriendInfo f : friends) {
            events.add("friend " + f.nickName);
        }
    }

    @CoreEvent(coreClientClass = IImFriendClient.class)
    public void onAddFriendNotify(long uid, int resCode, ImFriendInfo info) {
        events.add("added " + (info == null ? resCode : info.nickName));
    }

    @CoreEvent(coreClientClass = IImFriendClient.class)
    public void onDeleteFriendNotify(long uid, CoreError error) {
        events.add("deleted " + uid + (error == null ? "" : " failed"));
    }

    private void await(String event) {
        for (int i = 0; i < 50 && !events.contains(event); i++) {
            AppHost.settle(100);
        }
        assertTrue(events + " lacks " + event, events.contains(event));
    }

    /**
     * Signing in brings the buddy list from the IM service; a buddy is added on the add screen, another
     * removed, both kept in the IM database.
     */
    @Test
    public void friendListAddAndDelete() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setContext(app);
        Logger2.initialize(new File(app.getFilesDir(), "logs").getPath(), null);
        RequestManager.getInstance().init(app, "http");
        CoreManager.addClient(this);
        new EntCorePlugin().run();

        CoreManager.getAuthCore().login("alice", "pw", IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
        await("friend Carol");
        assertTrue(events.contains("friend Bob"));
        assertTrue(CoreManager.getImLoginCore().isConnected());
        IImFriendCore friends = CoreManager.getCore(IImFriendCore.class);
        long bob = ImPaths.uidOf("bob");
        long dave = ImPaths.uidOf("dave");
        assertEquals("Alice", friends.getFriendState(CoreManager.getAuthCore().getUserId()).getNickName());

        // Dave is added through the add screen: found by his number, then the add button.
        NavigationUtils.toAddActivity(app, 0, String.valueOf(dave));
        Activity add = AppHost.open(AppHost.nextStartedActivity());
        add.findViewById(R.id.a7v).performClick();
        AppHost.settle(1000);
        assertTrue(AppHost.texts(add.getWindow().getDecorView()).contains("Dave"));
        add.findViewById(R.id.a_6).performClick();
        await("added Dave");
        friends.addFriend(12345);
        await("added 404");
        friends.removeFriend(bob);
        await("deleted " + bob);
        assertTrue(friends.isFriend(dave));
        assertFalse(friends.isFriend(bob));
        List<String> stored = new ArrayList<>();
        for (ImFriendInfo f : CoreManager.getCore(IImDbCore.class).queryFriends()) {
            stored.add(f.nickName);
        }
        assertEquals("[Carol, Dave]", String.valueOf(stored));
        CoreManager.removeClient(this);
    }
}
