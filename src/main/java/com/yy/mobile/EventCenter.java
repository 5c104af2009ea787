package com.yy.mobile;

/**
 * 默认事件总线的另一个入口，另有推送消息的发送。
 */
public class EventCenter extends EventBus {

    private static final EventCenter INSTANCE = new EventCenter();

    private EventCenter() {
        super(EventBus.getDefault().bus, "center");
    }

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    public static EventCenter getDefault() {
        return INSTANCE;
    }

    /** 把收到的推送消息发到总线上 */
    public void sendNotifyInfo(Object notifyInfo) {
        post(notifyInfo);
    }
}
