// Stand-in for the HJB commission SDK (com.yy.hjbsdk, not served): a daily commission payout request.
package com.yy.hjbsdk.api.req;

import java.util.Date;

public class DailyCommReq extends BaseReq {
    private String accountType;
    private double cutPoint;
    private String orderId;
    private Date reconciliationTime;

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setCutPoint(double cutPoint) {
        this.cutPoint = cutPoint;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setReconciliationTime(Date reconciliationTime) {
        this.reconciliationTime = reconciliationTime;
    }
}
