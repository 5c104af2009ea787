/*
 * Holds the shared PollingTimerTask, created when this class is first used.
 */
package com.igexin.push.timer;

class PollingTimerTaskHolder {
    static final PollingTimerTask instance = new PollingTimerTask();
}
