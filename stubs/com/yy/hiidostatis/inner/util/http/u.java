// Stand-in for the Hiido SDK's HTTP helper (obfuscated name u): holds the addresses, sends nothing.
package com.yy.hiidostatis.inner.util.http;

public class u {
    public u(String address, String backupAddress) {
    }
}
