package com.yy.mobile.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the pages the verification screens send the user to: the SMS app and the account's
 * security center.
 */
public class IntentHelper {

    /** The SMS app, with nothing filled in. */
    public static void openSmsPage(Context context) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("sms:")));
    }

    /** The SMS app with a message of body to number. */
    public static void openSmsPageWithNumbers(String body, String number, Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (number == null ? "" : number)));
        intent.putExtra("sms_body", body);
        start(context, intent);
    }

    /** The security center of the account (settings). */
    public static void openSecurityCenter(Context context) {
        start(context, new Intent().setClassName(context, "com.yy.mobile.ui.setting.SafeCenterActivity"));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            com.yy.mobile.util.log.Logger2.error("IntentHelper", "nothing opens " + intent + ": " + e);
        }
    }
}
