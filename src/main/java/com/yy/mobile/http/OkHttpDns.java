/*
 * Supplies OkHttp with host addresses: hosts accepted by HostValidator go through DnsResolver,
 * whose result strings become InetAddress objects, while rejected hosts and failed resolutions
 * fall back to the system resolver.
 */
package com.yy.mobile.http;

import com.hjc.smartdns.DnsResolver;
import com.yy.mobile.http.dnsparser.HostValidator;
import com.yy.mobile.util.log.Logger2;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

public class OkHttpDns implements Dns {
    private static final String TAG = "OkHttpDns";
    private static final Dns systemDns = Dns.SYSTEM;
    private static OkHttpDns instance = null;

    public static OkHttpDns getInstance() {
        if(instance == null){
            instance = new OkHttpDns();
        }
        Logger2.info(TAG,"getInstance");
        return instance;
    }


    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (!HostValidator.isValidHost(hostname)) {
            return systemDns.lookup(hostname);
        }
        // A successful result with an empty ips list yields an empty list, not a system lookup.
        DnsResolver.DnsResult res = DnsResolver.resolve(hostname,2000L,0);
        if (res.success) {
            List<InetAddress> list = new ArrayList<>();
            for (int i = 0; i < res.ips.size(); i++) {
                // getByName can throw UnknownHostException for an entry, which goes straight to
                // OkHttp instead of falling back to the system resolver.
                list.add(InetAddress.getByName(res.ips.get(i)));
            }
            Logger2.info(TAG,"hostname:" + hostname + " dnsResFlag:" + res.resultFlag + " ,res.IPList:"+res.ips.toString());
            return list;
        } else {
            return Dns.SYSTEM.lookup(hostname);
        }
    }
}
