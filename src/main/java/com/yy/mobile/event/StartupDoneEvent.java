package com.yy.mobile.event;

/**
 * Posted on the event bus by the start chain.
 */
public class StartupDoneEvent {
}
