package com.garvato.core.slipchannel;

import com.garvato.core.channel.slipchannel.SlipInfo;
import com.yy.mobile.util.pref.PrefHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Slipping from one live room to the next: the switch that allows it and, by the source page that
 * opened the room, the list of rooms to slip through.
 */
public class SlipChannelCore {
    private static final String PREF_ENABLED = "PREF_SLIP_CHANNEL_ENABLED";

    private final Map<Integer, SlipInfo> slipInfos = new ConcurrentHashMap<>();

    public boolean isSlipChannelEnabled() {
        return PrefHelper.instance().getBoolean(PREF_ENABLED, true);
    }

    public void setSlipChannelEnabled(boolean enabled) {
        PrefHelper.instance().putBoolean(PREF_ENABLED, enabled);
    }

    public void setSlipInfo(int source, SlipInfo info) {
        slipInfos.put(source, info);
    }
}
