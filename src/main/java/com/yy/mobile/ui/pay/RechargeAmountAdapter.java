package com.yy.mobile.ui.pay;

import android.content.Context;

import com.yy.meplus.R;

import java.util.List;

/** The amounts: the products, and the custom amount (its value once chosen, else "other amount"). */
public class RechargeAmountAdapter<T extends RechargeAmountItem> extends RechargeGridAdapter<T> {

    public RechargeAmountAdapter(Context context, List<T> items) {
        super(context, items);
    }

    @Override
    protected String textOf(T item) {
        if (item == null) {
            return "";
        }
        if (item.product != null) {
            return item.product.name;
        }
        return item.custom ? context.getString(R.string.m3, String.valueOf(item.amount)) : "其他金额";
    }
}
