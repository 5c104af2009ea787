package com.duowan.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;

import com.garvato.core.CoreManager;
import com.garvato.core.auth.AccountDb;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.auth.LastLoginAccountInfo;
import com.garvato.core.im.IImFriendCore;
import com.yy.udbauth.CreditHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ImPaths;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginStartTest {

    @BeforeClass
    public static void servers() {
        AppHost.startServers();
    }

    /** With an account stored by an earlier start, starting the app starts the cores, which sign it in and then in to IM. */
    @Test
    public void startSignsTheStoredAccountIn() throws Exception {
        LastLoginAccountInfo stored = new LastLoginAccountInfo();
        stored.userId = ImPaths.uidOf("alice");
        stored.name = "alice";
        stored.encryptedPassword = CreditHelper.encryptPassword("pw");
        stored.loginType = IAuthCore.LoginType.Passport;
        CoreManager.getCore(AccountDb.class).saveLoginAccount(stored);

        AppHost.open(new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), AppHost.launcherActivity())));
        for (int i = 0; i < 40 && !CoreManager.getCore(IImFriendCore.class).isFriendListReady(); i++) {
            AppHost.settle(100);
        }
        assertTrue(CoreManager.getAuthCore().isLogined());
        assertEquals(ImPaths.uidOf("alice"), CoreManager.getAuthCore().getUserId());
        assertTrue(CoreManager.getImLoginCore().isConnected());
        assertTrue(CoreManager.getCore(IImFriendCore.class).isFriend(ImPaths.uidOf("bob")));
    }
}
