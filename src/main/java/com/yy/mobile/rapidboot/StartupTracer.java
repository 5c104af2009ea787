package com.yy.mobile.rapidboot;

/**
 * The boot timer under the name the main screen uses.
 */
public enum StartupTracer {
    INSTANCE;

    public void begin(String step) {
        BootTimer.INSTANCE.begin(step);
    }

    public void end(String step) {
        BootTimer.INSTANCE.end(step);
    }

    public void report() {
        BootTimer.INSTANCE.report();
    }

    @Override
    public String toString() {
        return BootTimer.INSTANCE.toString();
    }
}
