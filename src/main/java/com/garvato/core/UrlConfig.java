package com.garvato.core;

/**
 * Addresses of the web pages the app links to.
 */
public class UrlConfig {
    /** A topic's share page: the prefix, then the topic id and ".html". */
    public static final String SHARE_URL_PREFIX = "http://" + EnvUriSetting.getUriSetting().getDataDomain() + "/share/topic/";
}
