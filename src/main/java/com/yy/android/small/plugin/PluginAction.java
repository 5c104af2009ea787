/*
 * Bundles the intent, activity and parent view a plugin action runs against, plus a callback told
 * whether the action finished successfully.
 */
package com.yy.android.small.plugin;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * PluginAction describe a plugin record
 */
public class PluginAction {

    /**
     * The intent, activity and view are held weakly, so an action kept after its screen is gone
     * does not keep them alive, and the getters may then return null.
     */
    private WeakReference<Intent> mIntent;
    private WeakReference<Activity> mActivity;
    private WeakReference<ViewGroup> mParentView;
    /**
     * The callback is held strongly and lives as long as this action.
     */
    private ActionCallback mActionCallback;

    public PluginAction(Intent intent, Activity activity, ViewGroup parentView, ActionCallback actionCallback) {
        this.mIntent = new WeakReference<>(intent);
        this.mActivity = new WeakReference<>(activity);
        this.mParentView = new WeakReference<>(parentView);
        this.mActionCallback = actionCallback;
    }


    public Intent intent() {
        return mIntent == null ? null : mIntent.get();
    }

    public Activity activity() {
        return mActivity == null ? null : mActivity.get();
    }

    public ViewGroup parentView() {
        return mParentView == null ? null : mParentView.get();
    }

    public ActionCallback actionCallback() {
        return mActionCallback == null ? null : mActionCallback;
    }


    public static interface ActionCallback {
        /**
         * Called when plugin action finish
         */
        public void onActionFinish(boolean success);
    }
}
