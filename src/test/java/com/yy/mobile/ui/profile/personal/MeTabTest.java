package com.yy.mobile.ui.profile.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.subscribe.SubscribeCore;
import com.garvato.core.user.UserInfo;
import com.yy.meplus.R;
import com.yy.mobile.ui.home.ITabId;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The main screen's Me tab, chosen from the launcher's start: a signed-out user sees the login button and the menu,
 * whose 我的频道 asks for a login;
 * a signed-in user's counts and menu open the follows, the fan ranking and the channel records with the server's data.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /** Starts the app from its launcher, signs the account in (when one is given) and chooses the Me tab. */
    private static Activity meTab(String account) throws Exception {
        AppHost.startServers();
        AppHost.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        AppHost.settle(3000);
        Intent main = null;
        for (Intent i = AppHost.nextStartedActivity(); i != null; i = AppHost.nextStartedActivity()) {
            if (main == null && i.getComponent() != null && MainActivity.class.getName().equals(i.getComponent().getClassName())) {
                main = i;
            }
        }
        assertNotNull(main);
        Activity home = AppHost.open(main);
        IAuthCore auth = CoreManager.getAuthCore();
        if (account != null) {
            auth.login(account, "pw", IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
            for (int i = 0; i < 40 && !auth.isLogined(); i++) {
                AppHost.settle(100);
            }
            CoreManager.getCore(SubscribeCore.class).subscribe(10000001L);
        }
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(ITabId.HomeTabId.ME.getId());
        AppHost.settle(1000);
        return home;
    }

    /** The screen the tap started, opened with the intent it started, and its texts. */
    private static List<String> opened() throws Exception {
        Intent next = AppHost.nextStartedActivity();
        while (next != null && next.getComponent().getClassName().endsWith("UpdateActivity")) {
            next = AppHost.nextStartedActivity();
        }
        Activity screen = AppHost.open(next);
        AppHost.settle(1000);
        return AppHost.texts(screen.getWindow().getDecorView());
    }

    @Test
    public void meTabShowsLoginAndMenu() throws Exception {
        Activity home = meTab(null);
        View panel = home.findViewById(R.id.a50);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.a54).getVisibility());
        List<String> texts = AppHost.texts(home.findViewById(R.id.a4x));
        assertTrue(texts.toString(), texts.contains("登录"));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("我的频道", "我的聊天", "帮助与反馈")));
        GridView grid = home.findViewById(R.id.a5v);
        assertTrue(grid.getChildCount() >= 6);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        List<String> records = opened();
        assertTrue(records.toString(), records.contains("登录后查看，点击登录") && records.contains("登录后查看收藏的频道"));
    }

    /** Signed in, the follow count counts each followed user once and opens the follows; 我的频道 opens the user's channels. */
    @Test
    public void signedInFollowsAndChannels() throws Exception {
        Activity home = meTab("nora");
        AppHost.settle(1000);
        assertEquals("1", ((TextView) home.findViewById(R.id.a5m)).getText().toString());
        home.findViewById(R.id.a5l).performClick();
        List<String> follows = opened();
        assertTrue(follows.toString(), follows.contains("我的关注") && follows.contains("小鹿主播"));
        GridView grid = home.findViewById(R.id.a5v);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        List<String> channels = opened();
        assertTrue(channels.toString(), channels.contains("诺拉的小屋") && channels.contains("小鹿的直播间"));
    }

    /** The fans count of a user nobody follows opens the fan ranking, which says there are no fans yet. */
    @Test
    public void fansCountOpensEmptyRanking() throws Exception {
        Activity home = meTab("nora");
        home.findViewById(R.id.a5n).performClick();
        List<String> fans = opened();
        assertTrue(fans.toString(), fans.contains("粉丝排行榜") && fans.toString().contains("还没有粉丝"));
    }
}
