// Stand-in for the Hiido SDK's user provider (obfuscated name cbr): qwx() answers the current uid.
package com.yy.hiidostatis.api;

public abstract class cbr {
    public abstract long qwx();
}
