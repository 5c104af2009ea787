package com.yy.mobile.ui.im;

import com.yy.mobile.ui.widget.dialog.DialogManager;

/**
 * The chat host as its tabs and the search see it: whether the host is sharing a "flying ticket"
 * (a tap then sends it instead of opening a chat), and the dialog that confirms the share.
 */
public interface SearchHostCallback {

    boolean isShareTicket();

    void showShareDialog(DialogManager.DialogCallback callback);
}
