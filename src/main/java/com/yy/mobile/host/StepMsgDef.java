/*
 * Assigns step ids in declaration order from a counter: 0, then 1 for the reserved slot, then 2
 * and 3.
 */
package com.yy.mobile.host;

public class StepMsgDef {
    private static int nextId = 0;

    public static final int STEP_INIT_CRASH_SDK = nextId++;
    public static final int STEP_RESERVED = nextId++;
    public static final int STEP_SMALL_SETUP = nextId++;
    public static final int STEP_SMALL_ACTIVE_PLUGIN = nextId++;
}
