package com.duowan.mobile.service;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes any object an {@link EventTarget}: a message goes to its methods annotated
 * {@link EventNotifyCenter.MessageHandler} with the message's id that take as many parameters as were
 * sent. Two wrappers of the same object are equal, so a listener can be removed by wrapping it again.
 */
public class ReflectiveEventTarget implements EventTarget {
    private static final String TAG = "ReflectiveEventTarget";
    private final Object target;
    private final List<Method> handlers = new ArrayList<>();

    public ReflectiveEventTarget(Object target) {
        this.target = target;
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(EventNotifyCenter.MessageHandler.class)) {
                    method.setAccessible(true);
                    handlers.add(method);
                }
            }
        }
    }

    public boolean hasHandlers() {
        return !handlers.isEmpty();
    }

    @Override
    public void onEvent(int messageId, Object[] params) {
        Object[] args = params == null ? new Object[0] : params;
        for (Method method : handlers) {
            if (method.getAnnotation(EventNotifyCenter.MessageHandler.class).messageId() != messageId
                    || method.getParameterTypes().length != args.length) {
                continue;
            }
            try {
                method.invoke(target, args);
            } catch (InvocationTargetException e) {
                Log.e(TAG, "handler " + method + " failed", e.getCause());
            } catch (Exception e) {
                Log.e(TAG, "handler " + method + " does not take the message", e);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ReflectiveEventTarget && ((ReflectiveEventTarget) o).target == target;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(target);
    }
}
