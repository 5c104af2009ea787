package com.yy.mobile.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.user.UserInfo;
import com.yy.meplus.R;
import com.yy.mobile.AppStartup;
import com.yy.mobile.ui.pay.RechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The recharge page lists the ways and the Y-coin products; paying with UnionPay comes back unpaid. */
@RunWith(RobolectricTestRunner.class)
public class RechargeScreenTest {

    @Test
    public void productsShownAndPaymentStaysUnpaid() throws Exception {
        AppHost.startServers();
        AppStartup.ensureStarted();
        AppHost.settle(1000);
        IAuthCore auth = CoreManager.getAuthCore();
        auth.login("erin", "pw", IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
        for (int i = 0; i < 40 && !auth.isLogined(); i++) {
            AppHost.settle(100);
        }

        Activity page = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class));
        List<String> texts = AppHost.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("支付宝", "微信", "银联", "1Y币", "10Y币", "500Y币")));
        assertTrue(texts.toString(), texts.contains("0.00Y币"));

        GridView ways = page.findViewById(R.id.rw);
        ways.performItemClick(ways.getChildAt(2), 2, 2);
        page.findViewById(R.id.rx).performClick();
        AppHost.settle(500);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("payment not available", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(AppHost.texts(page.getWindow().getDecorView()).contains("0.00Y币"));
    }
}
