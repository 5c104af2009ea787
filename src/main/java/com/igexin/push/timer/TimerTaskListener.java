/*
 * Work that TaskCheckTimer polls and runs whenever isDue() returns true.
 */
package com.igexin.push.timer;

public interface TimerTaskListener {

    void setLastRunTime(long time);

    boolean isDue();

    void execute();

}
