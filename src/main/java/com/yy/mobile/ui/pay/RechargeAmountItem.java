package com.yy.mobile.ui.pay;

import com.garvato.core.pay.RechargeProduct;

/**
 * An amount on the recharge page: a product, or (product null) the custom amount the user types,
 * which counts as chosen once {@link #setCustom(boolean)} is set.
 */
public class RechargeAmountItem {
    public final RechargeProduct product;
    public boolean custom;
    public int amount;

    public RechargeAmountItem(RechargeProduct product) {
        this.product = product;
        if (product != null) {
            try {
                amount = Integer.parseInt(product.amount);
            } catch (NumberFormatException e) {
                amount = 0;
            }
        }
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean needsInput() {
        return product == null;
    }
}
