// Stand-in for the WeChat open SDK's payment request (com.tencent.mm.sdk.modelpay.PayReq): its fields.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
}
