package com.yy.mobile.rapidboot;

/**
 * The boot timer under the name the startup steps use.
 */
public enum RapidBootTracer {
    INSTANCE;

    public void begin(String step) {
        BootTimer.INSTANCE.begin(step);
    }

    public void end(String step) {
        BootTimer.INSTANCE.end(step);
    }
}
