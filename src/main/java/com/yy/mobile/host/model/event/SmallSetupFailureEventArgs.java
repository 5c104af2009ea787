package com.yy.mobile.host.model.event;

/**
 * Posted on the event bus when Small fails to set up its plugins.
 */
public class SmallSetupFailureEventArgs {
}
