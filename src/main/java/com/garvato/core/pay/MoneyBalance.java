package com.garvato.core.pay;

/**
 * The Y-coin balance of a user's wallet, in hundredths.
 */
public class MoneyBalance {
    public long uid;
    public long amount;

    public MoneyBalance(long uid, long amount) {
        this.uid = uid;
        this.amount = amount;
    }
}
