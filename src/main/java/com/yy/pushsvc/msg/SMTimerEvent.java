package com.yy.pushsvc.msg;

/** A state-machine timer that fired (event 202); key names the timer. */
public class SMTimerEvent {
    public String key;
}
