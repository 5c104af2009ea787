// Stand-in for the SmartDNS SDK's debug-log switch (obfuscated name bfn in the SDK).
package com.hjc.smartdns;

public final class bfn {

    private static boolean debug;

    public static void laj(boolean enabled) {
        debug = enabled;
    }
}
