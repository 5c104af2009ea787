package com.yy.mobile.ui.pay;

import com.garvato.core.pay.IPayCore;

/** A way to pay on the recharge page; SMS asks for a phone number first. */
public class RechargeWayItem {
    public final IPayCore.PayType payType;
    private final String name;
    public boolean enabled = true;

    public RechargeWayItem(IPayCore.PayType payType, String name) {
        this.payType = payType;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean needsInput() {
        return payType == IPayCore.PayType.Sms;
    }
}
