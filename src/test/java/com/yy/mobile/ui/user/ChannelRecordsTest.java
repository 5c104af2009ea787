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

/** The records page the Me tab opens lists a user's channels from the channel server, with their live state. */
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
}
