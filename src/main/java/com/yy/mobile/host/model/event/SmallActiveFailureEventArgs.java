package com.yy.mobile.host.model.event;

/**
 * Posted on the event bus when Small fails to activate its plugins.
 */
public class SmallActiveFailureEventArgs {
}
