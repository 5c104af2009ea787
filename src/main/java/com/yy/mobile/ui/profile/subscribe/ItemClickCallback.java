package com.yy.mobile.ui.profile.subscribe;

/** An action on a row of a list: what was done and the row's data. */
public interface ItemClickCallback {

    void onAction(Object action, Object data);
}
