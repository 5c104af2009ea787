package com.garvato.core.profile;

import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户进过的频道（本次运行里，最近的在前，最多MAX_HISTORY个）：每次读取时把当前所在的频道记进去。
 */
public class MyChannelManager {
    static final int MAX_HISTORY = 10;
    private static final MyChannelManager INSTANCE = new MyChannelManager();

    private final List<MyChannelInfo> history = new ArrayList<>();

    public static MyChannelManager instance() {
        return INSTANCE;
    }

    public synchronized List<MyChannelInfo> getHistoryChannels() {
        if (CoreManager.getChannelCore().getChannelState() == ChannelState.In_Channel) {
            ChannelInfo current = CoreManager.getChannelCore().getCurrentChannelInfo();
            for (int i = history.size() - 1; i >= 0; i--) {
                if (history.get(i).getTopSid() == current.topSid) {
                    history.remove(i);
                }
            }
            MyChannelInfo info = new MyChannelInfo();
            info.setTopSid(current.topSid);
            info.setSubSid(current.subSid);
            info.setTopAsid(current.topASid);
            info.setChannelName(current.channelName);
            history.add(0, info);
            while (history.size() > MAX_HISTORY) {
                history.remove(history.size() - 1);
            }
        }
        return new ArrayList<>(history);
    }
}
