package com.yy.mobile.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.user.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.meplus.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.host.plugin.EntCorePlugin;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.ui.home.navto.PreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The upcoming shows open with their list from the server, and booking one goes to the server and back. */
@RunWith(RobolectricTestRunner.class)
public class PreviewScreenTest {
    private boolean loggedIn;

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        loggedIn = true;
    }

    @Test
    public void previewsListAndBooking() throws Exception {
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
        CoreManager.removeClient(this);

        Activity screen = AppHost.open(new Intent(app, PreviewActivity.class).putExtra(PreviewActivity.EXTRA_EXPAND_ID, -1));
        ListView list = (ListView) ((PullToRefreshListView) screen.findViewById(R.id.a3y)).getRefreshableView();
        TextView book = (TextView) list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(R.id.ej);
        assertTrue(AppHost.texts(list).contains("周五夜唱"));
        assertEquals("预订", book.getText().toString());
        book.performClick();
        AppHost.settle(1500);
        book = (TextView) list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(R.id.ej);
        assertEquals("已预订", book.getText().toString());
    }

    @Test
    public void opensWithoutExtras() throws Exception {
        AppHost.startServers();
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setContext(app);
        RequestManager.getInstance().init(app, "http");
        new EntCorePlugin().run();

        Activity screen = AppHost.open(new Intent(app, PreviewActivity.class));
        ListView list = (ListView) ((PullToRefreshListView) screen.findViewById(R.id.a3y)).getRefreshableView();
        assertTrue(AppHost.texts(list).contains("周五夜唱"));
    }
}
