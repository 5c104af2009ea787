/*
 * Root of every bridge contract here: each subclass inherits a version number and a
 * method-existence query.
 */
package com.yy.mobile.ylink.bridge.coreapi;

import com.dodola.rocoo.Hack;

public abstract class BaseApi {
    /**
     * Package-private and never assigned in this class, so getVersion reads 0 unless code in this
     * package sets it.
     */
    int version;

    public BaseApi() {
        // Never runs; it only references Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getVersion()
    {
        return version;
    }

    public boolean isMethodExist(String methodName){
        // Answers true for any name, null included, without looking anything up.
        return true;
    };
}
