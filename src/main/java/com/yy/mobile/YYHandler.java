package com.yy.mobile;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yy.mobile.util.log.Logger2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * A Handler whose methods annotated {@link MessageHandler} receive the messages of their id, on the
 * handler's Looper. A {@link MessageDispatcher} sends the messages of the signalling SDK to it; the
 * message's obj holds the arguments (an Object[]).
 */
public class YYHandler extends Handler {
    private static final String TAG = "YYHandler";

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface MessageHandler {
        int message() default 0;

        int msgId() default 0;

        int value() default 0;
    }

    public YYHandler(Looper looper) {
        super(looper);
    }

    /** Whether a method of this handler takes the message id. */
    public boolean handles(int id) {
        return !methods(id).isEmpty();
    }

    private List<Method> methods(int id) {
        List<Method> out = new ArrayList<>();
        for (Class<?> c = getClass(); c != null && c != Handler.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                MessageHandler h = m.getAnnotation(MessageHandler.class);
                if (h != null && id != 0 && (h.message() == id || h.msgId() == id || h.value() == id)) {
                    out.add(m);
                }
            }
        }
        return out;
    }

    @Override
    public void handleMessage(Message msg) {
        Object[] args = msg.obj instanceof Object[] ? (Object[]) msg.obj : new Object[]{msg.obj};
        for (Method m : methods(msg.what)) {
            if (m.getParameterTypes().length != args.length) {
                continue;
            }
            try {
                m.setAccessible(true);
                m.invoke(this, args);
            } catch (InvocationTargetException e) {
                Logger2.error(TAG, "handler of message " + msg.what + " threw", e.getCause());
            } catch (Exception e) {
                Logger2.error(TAG, "handler of message " + msg.what + " failed", e);
            }
        }
    }
}
