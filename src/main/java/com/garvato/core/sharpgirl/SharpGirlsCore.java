package com.garvato.core.sharpgirl;

import com.garvato.core.AbstractBaseCore;
import com.garvato.core.live.gson.TabInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared core of the sharp-girls (1931) screens: tabs, photo cache, praise, comments and uploads.
 */
public class SharpGirlsCore extends AbstractBaseCore {

    private final List<TabInfo> tabs = new ArrayList<TabInfo>();

    /** Starts with an empty tab cache; the tabs are fetched again on the next request. */
    public synchronized void initCache() {
        tabs.clear();
    }

    /** Drops the cached tabs so the screens fetch them again. */
    public synchronized void refresh() {
        tabs.clear();
    }
}
