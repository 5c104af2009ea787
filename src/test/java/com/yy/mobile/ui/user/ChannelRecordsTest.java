package com.yy.mobile.ui.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.user.UserInfo;
import com.yy.mobile.AppStartup;
import com.yy.mobile.ui.profile.personal.ChannelListActivity;
import com.yy.mobile.ui.utils.PageNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The records page the Me tab opens lists a user's channels from the channel server; for the signed-in
 * user also the favourite channels. The channel list screen shows one user's channels.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelRecordsTest {

    @Test
    public void channelsOfUserFromServer() throws Exception {
        AppHost.startServers();
        AppStartup.ensureStarted();
        AppHost.settle(500);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PageNavigator.toMyChannel(from, 10000002L, 0);
        Activity records = AppHost.open(AppHost.nextStartedActivity());
        AppHost.settle(1000);
        List<String> texts = AppHost.texts(records.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("阿杰的频道") && texts.contains("小鹿的直播间"));
    }

    @Test
    public void ownChannelsAndFavourites() throws Exception {
        AppHost.startServers();
        AppStartup.ensureStarted();
        AppHost.settle(500);
        IAuthCore auth = CoreManager.getAuthCore();
        auth.login("nora", "pw", IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
        for (int i = 0; i < 40 && !auth.isLogined(); i++) {
            AppHost.settle(100);
        }
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PageNavigator.toFavorites(from);
        Activity records = AppHost.open(AppHost.nextStartedActivity());
        AppHost.settle(1000);
        List<String> texts = AppHost.texts(records.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("我的频道") && texts.contains("诺拉的小屋") && texts.contains("小鹿的直播间"));
        assertFalse(texts.toString(), texts.contains("阿杰的频道"));
    }

    @Test
    public void channelListOfAnotherUser() throws Exception {
        AppHost.startServers();
        AppStartup.ensureStarted();
        AppHost.settle(500);
        Activity list = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), ChannelListActivity.class)
                .putExtra(ChannelListActivity.EXTRA_UID_KEY, 10000001L));
        List<String> texts = AppHost.texts(list.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("TA的频道") && texts.contains("小鹿的直播间") && !texts.contains("阿杰的频道"));
    }
}
