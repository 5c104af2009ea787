// Stand-in for the Hiido SDK's app info (obfuscated name cbu): qzb app key, qyz app id, qzd channel,
// qzf version.
package com.yy.hiidostatis.api;

public class cbu {
    private String appKey;
    private String appId;
    private String channel;
    private String version;

    public void qzb(String appKey) {
        this.appKey = appKey;
    }

    public void qyz(String appId) {
        this.appId = appId;
    }

    public void qzd(String channel) {
        this.channel = channel;
    }

    public void qzf(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "appKey=" + appKey + ", appId=" + appId + ", channel=" + channel + ", version=" + version;
    }
}
