package com.yy.mobile.ui.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.duowan.mobile.AppHost;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.meplus.R;
import com.yy.mobile.AppStartup;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.user.UserInfo;
import com.yy.mobile.ui.profile.anchor.AnchorFansListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** An anchor's fan ranking comes from the artist service, highest intimacy first. */
@RunWith(RobolectricTestRunner.class)
public class AnchorFansListTest {

    @Test
    public void rankingFromServer() throws Exception {
        AppHost.startServers();
        AppStartup.ensureStarted();
        AppHost.settle(500);
        Activity page = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), AnchorFansListActivity.class)
                .putExtra(AnchorFansListActivity.ANCHOR_UID_EXTRA, 10000001L));
        AppHost.settle(1000);
        List<String> texts = AppHost.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.indexOf("阿杰") >= 0 && texts.indexOf("阿杰") < texts.indexOf("老王"));
        assertTrue(texts.toString(), texts.contains("1520"));
    }

    @Test
    public void pullDownOnAnEmptyRankingEnds() throws Exception {
        AppHost.startServers();
        AppStartup.ensureStarted();
        AppHost.settle(500);
        IAuthCore auth = CoreManager.getAuthCore();
        auth.login("frank", "pw", IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
        for (int i = 0; i < 40 && !auth.isLogined(); i++) {
            AppHost.settle(100);
        }
        Activity page = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), AnchorFansListActivity.class)
                .putExtra(AnchorFansListActivity.ANCHOR_UID_EXTRA, 10000002L));
        AppHost.settle(1000);
        PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.akc);
        list.setRefreshing(true);
        AppHost.settle(7000); // past the 6 s load timeout
        assertFalse(list.isRefreshing());
    }
}
