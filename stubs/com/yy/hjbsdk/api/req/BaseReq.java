// Stand-in for the HJB commission SDK (com.yy.hjbsdk, not served): the request base of its calls.
package com.yy.hjbsdk.api.req;

public class BaseReq {
    private String yyUid;
    private String yyPassport;
    private String ticket;
    private String appId;
    private String appVersion;

    public void setYyUid(String yyUid) {
        this.yyUid = yyUid;
    }

    public void setYyPassport(String yyPassport) {
        this.yyPassport = yyPassport;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{uid=" + yyUid + ", appId=" + appId + ", version=" + appVersion + "}";
    }
}
