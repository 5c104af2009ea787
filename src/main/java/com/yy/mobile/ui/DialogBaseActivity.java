/*
 * Abstract activity base that gives subclasses a main-looper handler and a DialogLinkManager,
 * reports start and stop to AppForegroundStateManager, and refreshes Small resources on
 * configuration changes. onCreate builds the dialog manager, and getDialogLinkManager builds it
 * lazily if asked for earlier. onDestroy dismisses its dialog, clears the handler queue and drops
 * the manager. Default answers say the activity does not bind an account, goes back to main when
 * kicked off, and does not finish itself.
 */
package com.yy.mobile.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.dodola.rocoo.Hack;
import com.yy.android.small.Small;
import com.yy.mobile.ui.utils.AppForegroundStateManager;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.CommonHandler;
import com.yy.mobile.util.log.Logger2;

public abstract class DialogBaseActivity extends FragmentActivity implements DialogHost {

    /**
     * Bound to the main looper, so posted work runs on the UI thread; subclasses reach it through
     * getHandler.
     */
    private Handler mainHandler = new CommonHandler(Looper.getMainLooper());
    private DialogLinkManager dialogLinkManager;

    public DialogBaseActivity() {
        // Boolean.FALSE unboxes to false, so the print never runs.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogLinkManager = new DialogLinkManager(this);
    }

    @Override
    public DialogLinkManager getDialogLinkManager() {
        // Null before onCreate or after onDestroy, so a call at either time creates a fresh
        // manager.
        if (dialogLinkManager == null) {
            dialogLinkManager = new DialogLinkManager(this);
        }
        return dialogLinkManager;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Small.updateResource();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppForegroundStateManager.getInstance().onActivityStarted(this);
    }

    @Override
    public boolean isBindingYYAccount() {
        return false;
    }

    @Override
    public boolean needBackToMainWhenKickedOff() {
        return true;
    }

    @Override
    public boolean needAutoFinishWhenKickedOff() {
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppForegroundStateManager.getInstance().onActivityStopped(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialogLinkManager != null) {
            // A failure while dismissing is logged and swallowed, so the handler cleanup below
            // still runs.
            try {
                dialogLinkManager.dismissDialog();
            } catch (Exception e) {
                Logger2.error(this, "onDestroy dismiss dialog error.", e);
            }
        }
        if (mainHandler != null) {
            // A null token removes every pending callback and message, so nothing posted runs
            // after destroy.
            mainHandler.removeCallbacksAndMessages(null);
        }

        dialogLinkManager = null;
    }

    @Override
    public Handler getHandler() {
        return mainHandler;
    }
}
