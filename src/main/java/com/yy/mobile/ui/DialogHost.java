package com.yy.mobile.ui;

import android.os.Handler;

import com.yy.mobile.ui.utils.dialog.DialogLinkManager;

/**
 * A screen that shows dialogs, and how it behaves when the account is kicked off.
 */
public interface DialogHost {

    DialogLinkManager getDialogLinkManager();

    Handler getHandler();

    /** Whether the screen is binding a YY account, so a kick-off is part of that. */
    boolean isBindingYYAccount();

    boolean needBackToMainWhenKickedOff();

    boolean needAutoFinishWhenKickedOff();
}
