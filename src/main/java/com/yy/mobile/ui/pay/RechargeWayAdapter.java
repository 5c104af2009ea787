package com.yy.mobile.ui.pay;

import android.content.Context;

import com.garvato.core.pay.IPayCore;

import java.util.List;

/** The ways to pay; a way can be switched off (UnionPay above its limit). */
public class RechargeWayAdapter<T extends RechargeWayItem> extends RechargeGridAdapter<T> {

    public RechargeWayAdapter(Context context, List<T> items) {
        super(context, items);
    }

    public void setPayTypeEnabled(IPayCore.PayType payType, boolean enabled) {
        for (T item : items) {
            if (item.payType == payType) {
                item.enabled = enabled;
            }
        }
    }

    @Override
    protected String textOf(T item) {
        return item == null ? "" : item.getName();
    }

    @Override
    protected boolean isEnabled(T item) {
        return item != null && item.enabled;
    }
}
