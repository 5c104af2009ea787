package com.yy.mobile.ui.pay;

import android.os.Handler;
import android.os.Looper;

import com.garvato.core.CoreManager;
import com.garvato.core.pay.IPayCore;
import com.yy.mobile.util.log.Logger2;

/**
 * Follows a UnionPay order while its web page is open: a few seconds after the page opens the wallet
 * balance is asked again, so the recharge page shows what the order brought (the gateway answers
 * unpaid here, so the balance stays as it was).
 */
public class UnionPayOrderChecker {
    private static final long CHECK_DELAY = 3000;
    private static final UnionPayOrderChecker INSTANCE = new UnionPayOrderChecker();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String orderId;

    public static UnionPayOrderChecker getInstance() {
        return INSTANCE;
    }

    public void startCheck(final String orderId) {
        this.orderId = orderId;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (orderId != null && orderId.equals(UnionPayOrderChecker.this.orderId)
                        && CoreManager.getAuthCore().isLogined()) {
                    Logger2.info(UnionPayOrderChecker.this, "check order " + orderId);
                    CoreManager.getCore(IPayCore.class).queryMoneyBalance(CoreManager.getAuthCore().getUserId());
                }
            }
        }, CHECK_DELAY);
    }
}
