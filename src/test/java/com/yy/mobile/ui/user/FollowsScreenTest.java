package com.yy.mobile.ui.user;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.duowan.mobile.AppHost;
import com.yy.mobile.AppStartup;
import com.yy.mobile.ui.utils.PageNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The follows page the Me tab's follow count opens lists the users a user follows, from the subscribe server. */
@RunWith(RobolectricTestRunner.class)
public class FollowsScreenTest {

    @Test
    public void followedUsersFromServer() throws Exception {
        AppHost.startServers();
        AppStartup.ensureStarted();
        AppHost.settle(500);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PageNavigator.toFriendList(from, 10000001L, 0, false);
        Activity follows = AppHost.open(AppHost.nextStartedActivity());
        List<String> texts = AppHost.texts(follows.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("TA的关注") && texts.contains("阿杰"));
    }
}
