package com.yy.pushsvc;

/**
 * The push setting for a test access point: the system properties yypush.ap.ip and
 * yypush.ap.port. A valid IP puts the service in test mode and the link connects there.
 */
public class ConfigLoader {
    /** The configured access point IP, or null. */
    public static String readConfig() {
        return System.getProperty("yypush.ap.ip");
    }

    /** The configured access point port, 0 when unset. */
    public static int readPort() {
        try {
            return Integer.parseInt(System.getProperty("yypush.ap.port", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
