// Stand-in for the Hiido SDK's per-app config (obfuscated name cdi): ez() the report address,
// rjv() the backup address.
package com.yy.hiidostatis.inner;

public class cdi {
    private final String app;

    public cdi(String app) {
        this.app = app;
    }

    public String ez() {
        return "";
    }

    public String rjv() {
        return "";
    }
}
