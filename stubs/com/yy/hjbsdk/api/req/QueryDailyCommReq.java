// Stand-in for the HJB commission SDK (com.yy.hjbsdk, not served): the query of one daily commission.
package com.yy.hjbsdk.api.req;

public class QueryDailyCommReq extends BaseReq {
    private String orderId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
