package com.yy.mobile.ui.anchorauthdialog;

import android.app.Activity;
import android.text.TextUtils;

import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.dialog.DialogManager;

/**
 * The dialogs that lead a user in a channel to anchor authentication: the channel asks the user to
 * take the mic turn as an anchor, and the user is led to the authentication page.
 */
public class AnchorAuthDialogs {

    private static final AnchorAuthDialogs INSTANCE = new AnchorAuthDialogs();

    public static AnchorAuthDialogs getInstance() {
        return INSTANCE;
    }

    /**
     * The channel's invitation: the right button goes on to the authentication check, the left
     * one closes the dialog. Nothing is shown when needShow is false.
     */
    public void showAuthTurnDialog(final Activity activity, String title, String content, String leftStr, String rightStr,
                                   String conditionInfo, boolean needShow, final long topCid, final long subCid, long channelType) {
        if (!needShow || activity == null || activity.isFinishing()) {
            return;
        }
        String message = TextUtils.isEmpty(conditionInfo) ? content : content + "\n" + conditionInfo;
        new DialogManager(activity).showTitleOkCancelDialog(title, message, rightStr, leftStr, true, false,
                new DialogManager.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        checkAnchorAuth(activity, 0, topCid, subCid);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /** Leads the user to the anchor authentication page. */
    public void checkAnchorAuth(Activity activity, long uid, long topCid, long subCid) {
        if (activity != null && !activity.isFinishing()) {
            NavigationUtils.toAnchorAuth(activity);
        }
    }
}
