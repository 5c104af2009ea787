package com.yy.mobile.ui.profile.personal;

import com.garvato.core.profile.MyChannelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's channels as last read from the server, shown when there is no network.
 */
public class MyChannelCache {
    private static final MyChannelCache INSTANCE = new MyChannelCache();

    private List<MyChannelInfo> channels;

    public static MyChannelCache getInstance() {
        return INSTANCE;
    }

    /** The cached channels, or null when none were read yet. */
    public synchronized List<MyChannelInfo> getChannels() {
        return channels;
    }

    public synchronized void setChannels(List<MyChannelInfo> channels) {
        this.channels = channels == null ? null : new ArrayList<>(channels);
    }
}
