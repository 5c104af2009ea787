package com.yy.mobile.ui.community;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.community.IDiscoveryRedDotClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The red dot of the discover tab: holds whether DiscoveryCore found something new and how many
 * new items wait, and tells the listeners each time the state is set.
 */
public class DiscoveryRedDotManager {

    public interface RedDotListener {
        void onRedDotChanged(boolean showRedDot);
    }

    private static final DiscoveryRedDotManager INSTANCE = new DiscoveryRedDotManager();

    private final List<RedDotListener> listeners = new ArrayList<>();
    private boolean redDotState;
    private int redDotCount;

    public static DiscoveryRedDotManager getInstance() {
        return INSTANCE;
    }

    /** Starts listening to DiscoveryCore's red-dot events. */
    public void init() {
        CoreManager.addClient(this);
    }

    /** Stops listening and drops the listeners. */
    public void release() {
        CoreManager.removeClient(this);
        listeners.clear();
    }

    public void addListener(RedDotListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @CoreEvent(coreClientClass = IDiscoveryRedDotClient.class)
    public void notifyShowRedDot(boolean isShowRedDot) {
        setRedDotState(isShowRedDot);
    }

    public void setRedDotState(boolean showRedDot) {
        redDotState = showRedDot;
        for (RedDotListener listener : new ArrayList<>(listeners)) {
            listener.onRedDotChanged(showRedDot);
        }
    }

    public boolean getRedDotState() {
        return redDotState;
    }

    public void setRedDotCount(int count) {
        redDotCount = count;
    }

    public int getRedDotCount() {
        return redDotCount;
    }
}
