package com.garvato.core.live.livedata;

/**
 * The texts of a nearby page: the tip shown when it loads, its tab's name, its toast, the locate
 * row's text and a message.
 */
public class LiveNearPageData {
    public String tip;
    public String tabName;
    public String toastText;
    public String locateText;
    public String message;
}
