package com.yy.mobile.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.media.ILiveClient;
import com.garvato.core.user.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.meplus.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.host.plugin.EntCorePlugin;
import com.yy.mobile.http.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The live tab's bell: the followed anchors who are live come from the server and light the
 * bell with its toast; a tap on the bell opens the overlay of their lives, and a tap on a live goes to
 * its room (NoticeAdapter through NavigationUtils).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveNoticeBellTest {
    private boolean loggedIn;
    private SpannableStringBuilder toast;

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        loggedIn = true;
    }

    @CoreEvent(coreClientClass = ILiveClient.class)
    public void updateLiveNoticeView(SpannableStringBuilder text) {
        toast = text;
    }

    @Test
    public void bellShowsFollowedLivesAndOpensTheirRoom() {
        AppHost.startServers();
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setContext(app);
        RequestManager.getInstance().init(app, "http");
        CoreManager.addClient(this);
        new EntCorePlugin().run();
        CoreManager.getAuthCore().login("fan", "pw", IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
        for (int i = 0; i < 40 && !loggedIn; i++) {
            AppHost.settle(100);
        }
        assertEquals(243861720L, CoreManager.getAuthCore().getUserId());

        LiveNoticeManager.getInstance().requestNoticeDataImmediately();
        for (int i = 0; i < 40 && toast == null; i++) {
            AppHost.settle(100);
        }
        CoreManager.removeClient(this);
        assertEquals("2位你关注的主播正在直播", String.valueOf(toast));
        assertEquals(1, LiveNoticeManager.getInstance().getNoticeState());

        FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        LiveNoticeManager.clearNotice(tab);
        AppHost.settle(2000);
        assertEquals(0, LiveNoticeManager.getInstance().getNoticeState());
        assertEquals("正在直播(2)", ((TextView) tab.findViewById(R.id.a3i)).getText().toString());
        ListView lives = (ListView) ((PullToRefreshListView) tab.findViewById(R.id.a3l)).getRefreshableView();
        assertEquals(2, lives.getAdapter().getCount() - lives.getHeaderViewsCount());

        assertTrue(lives.getAdapter().getView(lives.getHeaderViewsCount(), null, lives).performClick());
        Intent room = AppHost.nextStartedActivity();
        assertNotNull(room);
        assertEquals("garvato://Channel/Live/50002/50002", String.valueOf(room.getData()));
        assertEquals(2, LiveNoticeFragment.visibilityState);
    }
}
