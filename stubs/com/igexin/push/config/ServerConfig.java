// Stand-in for the GeTui SDK's server-set configuration: the polling interval and switch, and the
// daily sleep window (start hour, length in hours; 0 is none) in which the SDK does not reconnect.
package com.igexin.push.config;

public class ServerConfig {
    public static long pollingInterval = 1200000L;
    public static boolean pollingEnabled = true;
    public static int sleepStartHour;
    public static int sleepHours;
}
