// Stand-in for the video player SDK's base: its events (1 playing, 2 stopped, 3 progress, 4 paused,
// 5 buffering, 6 end, 7 error, 8 decoder error), given to listeners in both forms the app's screens take.
package com.zalsaza.playersdk;

public abstract class BasePlayer {

    public static class PlayerEvent {
        public int type;
        public long arg1;
        public long arg2;
    }

    public static class PlayerMessage {
        public int msgType;
        public int value;
    }

    public interface OnMessageListener {
        default void handleMsg(PlayerEvent event) {
        }

        default void handleMsg(PlayerMessage message) {
        }
    }

    private OnMessageListener listener;

    public void setMessageListener(OnMessageListener listener) {
        this.listener = listener;
    }

    public void setOnMessageListener(OnMessageListener listener) {
        setMessageListener(listener);
    }

    protected void post(int type, long arg1, long arg2) {
        OnMessageListener l = listener;
        if (l == null) {
            return;
        }
        PlayerEvent event = new PlayerEvent();
        event.type = type;
        event.arg1 = arg1;
        event.arg2 = arg2;
        l.handleMsg(event);
        PlayerMessage message = new PlayerMessage();
        message.msgType = type;
        message.value = (int) arg1;
        l.handleMsg(message);
    }
}
