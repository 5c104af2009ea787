package com.garvato.core.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.garvato.core.CoreManager;
import com.yy.mobile.util.javascript.apiModule.IApiModule;
import com.yy.mobile.util.log.Logger2;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The pay core. No payment gateway (Alipay, WeChat, UnionPay, SMS pay) is reachable in this build:
 * every payment answers unpaid, and as nothing was ever bought the wallets hold nothing.
 */
public class PayCoreImpl implements IPayCore {
    private static final String TAG = "PayCoreImpl";
    /** onRecharge code of a failed payment */
    private static final int CODE_FAILED = -1;
    private static final String UNPAID = "payment not available";

    private WeakReference<Activity> activity;
    private boolean balanceQueryEnabled;

    @Override
    public void attachActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void detachActivity() {
        activity = null;
    }

    @Override
    public void enableBalanceQuery(boolean enable) {
        balanceQueryEnabled = enable;
    }

    @Override
    public void queryMoneyBalance(long uid) {
        if (!balanceQueryEnabled) {
            Logger2.info(TAG, "balance query of %d not enabled", uid);
            return;
        }
        CoreManager.notifyClients(IPayClient.class, "onQueryMoneyBalance", 0, new MoneyBalance(uid, 0));
    }

    @Override
    public void queryCurrencyBalances(long uid, List<Integer> currencyTypes) {
        Logger2.info(TAG, "balances of %d for %s: nothing bought", uid, currencyTypes);
    }

    @Override
    public void queryRedDiamond(long uid) {
        CoreManager.notifyClients(IPayClient.class, "onQueryRedDiamondAmount", Boolean.TRUE, 0L);
    }

    @Override
    public boolean isSupportWxPay() {
        return false;
    }

    /** The gateway's answer comes after the order went out, as a gateway's would. */
    private void unpaid(final PayType type, String session, long uid) {
        Logger2.info(TAG, "recharge %s of %d (session %s): unpaid", type, uid, session);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CoreManager.notifyClients(IPayClient.class, "onRecharge", type, CODE_FAILED, "", "", UNPAID);
            }
        });
    }

    @Override
    public void rechargeByAliApp(String productName, double amount, PayUnit unit, String session, long uid, String channel, Activity activity) {
        unpaid(PayType.AliAppPay, session, uid);
    }

    @Override
    public void rechargeByAlipay(String productName, double amount, PayUnit unit, String session, long uid, String channel) {
        unpaid(PayType.AliaPay, session, uid);
    }

    @Override
    public void rechargeByUnionPay(String productName, double amount, PayUnit unit, String session, long uid, String channel) {
        unpaid(PayType.UnionPay, session, uid);
    }

    @Override
    public void rechargeByWeiXin(String productName, double amount, PayUnit unit, String session, long uid, String channel, Activity activity) {
        unpaid(PayType.WeiXin, session, uid);
    }

    @Override
    public void rechargeBySms(String productName, double amount, PayUnit unit, String session, long uid, String channel, String phoneNumber) {
        unpaid(PayType.Sms, session, uid);
    }

    @Override
    public void payByAli(Activity activity, String orderUrl, IApiModule.ApiCallback callback) {
        answerUnpaid(orderUrl, callback);
    }

    @Override
    public void payByWx(String orderUrl, IApiModule.ApiCallback callback) {
        answerUnpaid(orderUrl, callback);
    }

    private static void answerUnpaid(String orderUrl, IApiModule.ApiCallback callback) {
        Logger2.info(TAG, "order %s: unpaid", orderUrl);
        if (callback != null) {
            callback.onResult(JSONObject.quote("{\"result\":" + CODE_FAILED + ",\"msg\":\"" + UNPAID + "\"}"));
        }
    }
}
