package com.yy.mobile.ui.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.yy.mobile.ui.widget.dialog.DialogManager;

import java.nio.charset.Charset;

/**
 * The dialog that tells the user the account was kicked off (logged in elsewhere, banned): it
 * shows the server's reason, or the default text, and on OK leads back to the main screen or
 * closes the screen, as the screen asks.
 */
public class KickOffDialogHelper {

    public static void showKickOffDialog(final Activity activity, byte[] reason, int reasonCode, String defaultInfo,
                                         boolean isBindingAccount, final boolean backToMain, final boolean autoFinish) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String text = reason == null ? null : new String(reason, Charset.forName("UTF-8")).trim();
        if (TextUtils.isEmpty(text)) {
            text = defaultInfo;
        }
        new DialogManager(activity, false, false).showOkDialog(text, false, false, new DialogManager.SingleActionListener() {
            @Override
            public void onOk() {
                if (backToMain) {
                    NavigationUtils.backToMain(activity);
                }
                if (autoFinish) {
                    activity.finish();
                }
            }
        });
    }
}
