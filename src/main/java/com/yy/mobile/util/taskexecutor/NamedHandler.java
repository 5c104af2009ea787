/*
 * Android Handler that carries a settable display name, exposed through getName and toString; each
 * constructor mirrors a Handler constructor and only adds the name.
 */
package com.yy.mobile.util.taskexecutor;

import android.os.Handler;
import android.os.Looper;

/**
 * 有名称的Handler。
 */
public class NamedHandler extends Handler {

    /**
     * May be null, in which case toString prints it as "null".
     */
    private String name;

    public NamedHandler(String name) {
        super();
        setName(name);
    }

    public NamedHandler(String name, Callback callback) {
        super(callback);
        setName(name);
    }

    public NamedHandler(String name, Looper looper) {
        super(looper);
        setName(name);
    }

    public NamedHandler(String name, Looper looper, Callback callback) {
        super(looper, callback);
        setName(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Handler名称信息
     */
    @Override
    public String toString() {
        // Yields e.g. "HandlerEx (IdleHandler) {}" for the idle timeout handler.
        return "HandlerEx (" + name + ") {" + "}";
    }
}
