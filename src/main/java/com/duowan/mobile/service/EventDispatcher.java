package com.duowan.mobile.service;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the {@link EventTarget}s by the sender class they listen to, and hands a sender's message to
 * each of them.
 */
public class EventDispatcher {
    private final Map<Object, List<EventTarget>> targets = new ConcurrentHashMap<>();

    public void addTarget(Class<?> senderClass, EventTarget target) {
        List<EventTarget> list;
        synchronized (targets) {
            list = targets.get(senderClass);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                targets.put(senderClass, list);
            }
        }
        if (!list.contains(target)) {
            list.add(target);
        }
    }

    public void removeTarget(EventTarget target) {
        for (List<EventTarget> list : targets.values()) {
            list.remove(target);
        }
    }

    public void dispatch(Object sender, int messageId, Object[] params) {
        List<EventTarget> list = targets.get(sender);
        if (list == null) {
            return;
        }
        for (EventTarget target : list) {
            target.onEvent(messageId, params);
        }
    }
}
