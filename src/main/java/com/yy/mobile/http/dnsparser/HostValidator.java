package com.yy.mobile.http.dnsparser;

import java.util.regex.Pattern;

/**
 * 主机名检查：域名交给 SmartDNS，IP 字面量和 localhost 不用解析。
 */
public class HostValidator {

    private static final Pattern IPV4 = Pattern.compile("^\\d{1,3}(\\.\\d{1,3}){3}$");
    private static final Pattern DOMAIN = Pattern.compile("^([A-Za-z0-9]([A-Za-z0-9\\-]*[A-Za-z0-9])?\\.)+[A-Za-z]{2,}$");

    public static boolean isValidHost(String host) {
        if (host == null || host.isEmpty() || host.indexOf(':') >= 0 || IPV4.matcher(host).matches()) {
            return false;
        }
        return DOMAIN.matcher(host).matches();
    }
}
