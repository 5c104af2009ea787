package com.yy.mobile.ui.notify;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * IM 消息计数. notifyId and notificationId are the id of the IM notification that YYPushReceiver
 * posts (NotifyState.imMessageCount).
 */
public class ImCountManager {
    private static final ImCountManager instance = new ImCountManager();

    public int imCount = 0;
    public boolean hasImCount = false;
    public boolean revertCount = false;
    public boolean isOnCreate = false;
    public final AtomicInteger notifyId = NotifyState.getInstance().imMessageCount;
    public final AtomicInteger notificationId = notifyId;

    public static ImCountManager getInstance() {
        return instance;
    }
}
