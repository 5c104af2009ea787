package com.yy.mobile.rapidboot;

/**
 * The boot timer under the name the splash uses.
 */
public enum BootMonitor {
    INSTANCE;

    public void markStart(String step) {
        BootTimer.INSTANCE.begin(step);
    }

    public void markEnd(String step) {
        BootTimer.INSTANCE.end(step);
    }
}
