package com.garvato.core.pay;

import android.app.Activity;

import com.yy.mobile.util.javascript.apiModule.IApiModule;

import java.util.List;

/**
 * Recharge (Y coins) through the pay gateways, the wallet balances and the web pages' direct payments.
 * Answers arrive as {@link IPayClient} events: {@code onRecharge(PayType, code, orderId, requestUrl,
 * statusMsg)} (code -1: failed, statusMsg says why), {@code onQueryMoneyBalance(code, MoneyBalance)},
 * {@code onQueryRedDiamondAmount(Boolean ok, long redDiamond)}.
 */
public interface IPayCore {

    enum PayType {
        AliAppPay, AliaPay, UnionPay, WeiXin, Sms
    }

    enum PayUnit {
        CNY
    }

    /** The activity that a payment SDK shows its pages over. */
    void attachActivity(Activity activity);

    void detachActivity();

    void enableBalanceQuery(boolean enable);

    void queryMoneyBalance(long uid);

    /** Balances of the currency types listed (10: Y coins). */
    void queryCurrencyBalances(long uid, List<Integer> currencyTypes);

    void queryRedDiamond(long uid);

    boolean isSupportWxPay();

    void rechargeByAliApp(String productName, double amount, PayUnit unit, String session, long uid, String channel, Activity activity);

    void rechargeByAlipay(String productName, double amount, PayUnit unit, String session, long uid, String channel);

    void rechargeByUnionPay(String productName, double amount, PayUnit unit, String session, long uid, String channel);

    void rechargeByWeiXin(String productName, double amount, PayUnit unit, String session, long uid, String channel, Activity activity);

    void rechargeBySms(String productName, double amount, PayUnit unit, String session, long uid, String channel, String phoneNumber);

    /** Pays an order of a web page with Alipay; the callback gets the result as JSON. */
    void payByAli(Activity activity, String orderUrl, IApiModule.ApiCallback callback);

    void payByWx(String orderUrl, IApiModule.ApiCallback callback);
}
