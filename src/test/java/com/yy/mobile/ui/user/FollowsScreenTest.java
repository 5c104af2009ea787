package com.yy.mobile.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.subscribe.SubscribeCore;
import com.garvato.core.user.UserInfo;
import com.yy.meplus.R;
import com.yy.mobile.AppStartup;
import com.yy.mobile.ui.utils.PageNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The follows page the Me tab's follow count opens lists the users a user follows, from the subscribe
 * server; on one's own page a followed user is unfollowed through its "more" button, and told so.
 */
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

    @Test
    public void unfollowFromOwnList() throws Exception {
        AppHost.startServers();
        AppStartup.ensureStarted();
        AppHost.settle(500);
        IAuthCore auth = CoreManager.getAuthCore();
        auth.login("gina", "pw", IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
        for (int i = 0; i < 40 && !auth.isLogined(); i++) {
            AppHost.settle(100);
        }
        CoreManager.getCore(SubscribeCore.class).subscribe(10000001L);
        AppHost.settle(500);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PageNavigator.toFriendList(from, auth.getUserId(), 0, false);
        Activity follows = AppHost.open(AppHost.nextStartedActivity());
        assertTrue(AppHost.texts(follows.getWindow().getDecorView()).contains("我的关注"));

        follows.findViewById(R.id.ui_user_follow_more).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        View unfollow = null;
        for (View v : sheet.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && "取消关注".equals(((TextView) v).getText().toString())) {
                unfollow = v;
            }
        }
        unfollow.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(1000);
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertFalse(AppHost.texts(follows.getWindow().getDecorView()).contains("小鹿主播"));
    }
}
