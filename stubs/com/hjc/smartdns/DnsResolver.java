// Stand-in for the SmartDNS SDK's resolver (com.hjc.smartdns): hands each lookup on to the JDK's
// resolver (InetAddress), no HTTP DNS of its own.
package com.hjc.smartdns;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public final class DnsResolver {

    /** Result of one lookup. */
    public static class DnsResult {
        public boolean success;
        public List<String> ips = new ArrayList<String>();
        /** 0: resolved by the system resolver, -1: failed. */
        public int resultFlag;
    }

    private DnsResolver() {
    }

    public static DnsResult resolve(String host, long timeoutMs, int flag) {
        DnsResult result = new DnsResult();
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                result.ips.add(address.getHostAddress());
            }
            result.success = !result.ips.isEmpty();
        } catch (Exception e) {
            result.success = false;
        }
        result.resultFlag = result.success ? 0 : -1;
        return result;
    }
}
