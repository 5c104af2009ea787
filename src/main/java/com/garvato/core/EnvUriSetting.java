package com.garvato.core;

/**
 * The app's server environments. Each has a data domain and an idx domain ("host" or "host:port") that
 * the URLs are built from; the environment in use is the one the environment setting screen picks (kept
 * by {@link Env}), Product by default.
 * <p>
 * A domain is given once: the first value given to an environment stands. The app's flavour set-up gives
 * them in Application.onCreate; a host that runs the app against its own servers gives them before.
 */
public enum EnvUriSetting {
    Dev,
    Product,
    Test;

    private static String uriAppType;
    private static volatile EnvUriSetting current = Product;

    private String dataDomain;
    private String idxDomain;

    public static void setUriAppType(String type) {
        uriAppType = type;
    }

    public static String getUriAppType() {
        return uriAppType;
    }

    /** The environment in use. */
    public static EnvUriSetting getUriSetting() {
        return current;
    }

    /** Picks the environment in use (Env keeps the pick of the setting screen). */
    public static void setUriSetting(EnvUriSetting setting) {
        if (setting != null) {
            current = setting;
        }
    }

    public synchronized void setDataDomain(String domain) {
        if (dataDomain == null) {
            dataDomain = domain;
        }
    }

    public String getDataDomain() {
        return dataDomain;
    }

    public synchronized void setIdxDomain(String domain) {
        if (idxDomain == null) {
            idxDomain = domain;
        }
    }

    public String getIdxDomain() {
        return idxDomain;
    }
}
