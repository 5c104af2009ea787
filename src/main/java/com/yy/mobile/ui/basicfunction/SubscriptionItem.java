package com.yy.mobile.ui.basicfunction;

/**
 * A subscription the basic-function core keeps for the live room.
 */
public class SubscriptionItem {
}
