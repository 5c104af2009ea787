package com.garvato.core.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bratevik.outlet.OutletRequests;
import com.bratevik.outlet.ProtoSender;
import com.duowan.mobile.AppHost;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.user.UserInfo;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.host.plugin.EntCorePlugin;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.util.log.Logger2;
import com.yy.udbauth.AuthRequest;
import com.yy.udbauth.CreditHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuthCoreTest {
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void servers() {
        AppHost.startServers();
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        events.add("succeed");
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginFail(CoreError error, IAuthCore.ThirdType type) {
        events.add("fail " + error.message);
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onRequestAllAccounts(List<AccountInfo> accounts, CoreError error) {
        for (AccountInfo a : accounts) {
            events.add("account " + a.name);
        }
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onKickOff(byte[] content, int reason) {
        events.add("kickoff " + new String(content) + " " + reason);
    }

    private void await(String event) {
        for (int i = 0; i < 40 && !events.contains(event); i++) {
            AppHost.settle(100);
        }
        assertTrue(events + " lacks " + event, events.contains(event));
        events.clear();
    }

    /**
     * The stored account signs in by itself when the cores start; logout, a refused and a new login follow;
     * the same account signing in from a second session then kicks this one off.
     */
    @Test
    public void autoLoginLogoutAndPasswordLogin() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setContext(app);
        Logger2.initialize(new File(app.getFilesDir(), "logs").getPath(), null);
        RequestManager.getInstance().init(app, "http");
        LastLoginAccountInfo stored = new LastLoginAccountInfo();
        stored.userId = 1;
        stored.name = "alice";
        stored.encryptedPassword = CreditHelper.encryptPassword("secret");
        stored.loginType = IAuthCore.LoginType.Passport;
        CoreManager.getCore(AccountDb.class).saveLoginAccount(stored);
        CoreManager.addClient(this);

        new EntCorePlugin().run();
        await("succeed");
        IAuthCore auth = CoreManager.getAuthCore();
        assertTrue(auth.isLogined());
        assertEquals("alice", auth.getAccountName());
        assertTrue(auth.getUserId() > 0);

        auth.logout();
        assertFalse(auth.isLogined());
        assertFalse(CoreManager.getCore(AccountDb.class).getLastLoginAccount().autoLogin);

        auth.login("bad name!", "secret", IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
        await("fail 帐号格式不正确");
        auth.login("bob", "pw", IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
        await("succeed");
        assertEquals("bob", auth.getAccountName());

        auth.requestAllAccounts();
        assertEquals("account bob", events.get(0));
        assertTrue(events.contains("account alice"));

        // kick-off: bob signs in elsewhere (another session of the signalling link)
        OutletRequests.OutletRequest elsewhere = new OutletRequests.OutletRequest();
        elsewhere.payload = new AuthRequest.LoginReq("bob", CreditHelper.encryptPassword("pw"), 0, null, "elsewhere").marshall();
        new ProtoSender().send(elsewhere);
        await("kickoff 帐号在别处登录 1");
        assertFalse(auth.isLogined());
        CoreManager.removeClient(this);
        AppHost.settle(100);
    }

    /** A verification step is pending and no account is stored yet: the auto-login check passes without one. */
    @Test
    public void autoLoginIfNecessaryWithoutStoredAccount() {
        AppConfig.getInstance().setContext(RuntimeEnvironment.getApplication());
        AccountDb db = CoreManager.getCore(AccountDb.class);
        while (db.getLastLoginAccount() != null) {
            db.clearLoginAccount();
        }
        IAuthCore auth = CoreManager.getAuthCore();
        auth.VerifyDynamicToken(8, "123456");
        auth.AutoLoginIfNecessary();
        assertFalse(auth.isLogined());
    }
}
