package com.yy.mobile.ui.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.user.UserInfo;
import com.yy.meplus.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.host.plugin.EntCorePlugin;
import com.yy.mobile.http.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** A signed-in user's check-in calendar comes from the sign-in server: this month, the days in a row, the rules. */
@RunWith(RobolectricTestRunner.class)
public class SignDetailsTest {
    private boolean loggedIn;

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        loggedIn = true;
    }

    @Test
    public void calendarOfTheSignedInUser() throws Exception {
        AppHost.startServers();
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setContext(app);
        RequestManager.getInstance().init(app, "http");
        CoreManager.addClient(this);
        new EntCorePlugin().run();
        CoreManager.getAuthCore().login("signer", "pw", IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
        for (int i = 0; i < 40 && !loggedIn; i++) {
            AppHost.settle(100);
        }
        CoreManager.removeClient(this);
        assertTrue(loggedIn);

        Activity screen = AppHost.open(new Intent(app, SignDetailsActivity.class));
        for (int i = 0; i < 50 && ((TextView) screen.findViewById(R.id.wk)).getText().length() == 0; i++) {
            AppHost.settle(100);
        }
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月",
                ((TextView) screen.findViewById(R.id.wi)).getText().toString());
        assertEquals("签到规则", ((TextView) screen.findViewById(R.id.wk)).getText().toString());
        assertTrue(((GridView) screen.findViewById(R.id.wj)).getCount() >= 28);
        assertTrue(((TextView) screen.findViewById(R.id.wh)).getText().toString().startsWith("本轮已连签"));
    }
}
