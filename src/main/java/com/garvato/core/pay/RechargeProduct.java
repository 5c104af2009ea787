package com.garvato.core.pay;

/** A recharge product: the name shown and ordered ("10Y币") and its amount in Y coins as text. */
public class RechargeProduct {
    public final String name;
    public final String amount;

    public RechargeProduct(String name, String amount) {
        this.name = name;
        this.amount = amount;
    }
}
