/*
 * Keeps one DialogManager per live Activity in an enum singleton. Once init has registered
 * lifecycle callbacks on the Application, each created activity gets a manager. Each destroyed
 * activity's manager is removed and told to dismiss its dialog. getDialogManager reads the shared
 * map and falls back to a fresh manager when none is stored, for example before init or after the
 * activity is destroyed.
 */
package com.yy.mobile.ui.dialog;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.util.log.Logger2;

import java.util.HashMap;
import java.util.Map;

public enum  DialogManagerProxy {
    INSTANCE;

    private static final String TAG = "DialogManagerProxy";

    /**
     * Keyed by activity; each entry lives from onActivityCreated to onActivityDestroyed, so the
     * map holds the activity reference until then.
     */
    private Map<Activity, DialogManager> mDialogManagers = new HashMap<>();

    DialogManagerProxy() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void init(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks(){
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                mDialogManagers.put(activity, new DialogManager(activity));
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The entry is removed before dismissing, so it is dropped even if dismissDialog
                // throws; the exception is only logged.
                DialogManager dm = mDialogManagers.remove(activity);
                if (dm != null) {
                    try {
                        dm.dismissDialog();
                    } catch (Exception e) {
                        Logger2.error(TAG, "dismiss dialog on Activity destroyed error: %s, activity: %s", e, activity);
                    }
                }
            }
        });
    }

    public DialogManager getDialogManager(Activity activity) {
        DialogManager dm = mDialogManagers.get(activity);
        if (dm == null) {
            Logger2.warn(TAG, "get dialog manager while not found, activity: %s", activity);
            // This fallback is never stored, so each such call builds a new manager and none is
            // dismissed on destroy.
            dm = new DialogManager(activity);
        }
        return dm;
    }

}
