/*
 * Shows messages through one shared Toast that is created on first use from AppConfig's
 * application context and reused afterwards. New text replaces the current text and is shown at
 * once. The same text is shown again only after more than 3000 ms, or a caller-chosen interval,
 * since the last show.
 */
package com.yy.mobile.ui.utils;

import android.content.Context;
import android.widget.Toast;

import com.yy.mobile.config.AppConfig;

public class ToastUtil {
    protected static Toast toast = null;

    /**
     * Updated only on a text change or by updateText; it stays null right after the toast is first
     * created, so the first repeat of that text counts as new and shows at once.
     */
    private static String lastMessage;
    private static long lastShowTime = 0L;
    private static long currentTime = 0L;

    public static void show(String message) {
        showToast(AppConfig.getInstance().getAppContext(), message);
    }

    /**
     * The context argument is never used: the toast is always built with LENGTH_LONG from the
     * application context, and nothing happens if that context is null. Trace: "A" at t=0 creates
     * and shows; "A" at 1000 differs from the null lastMessage and shows; at 3500 only 2500 ms
     * have passed, so it is skipped; at 4500 3500 ms have passed, so it shows. contenxt must be
     * non-null once the toast exists.
     */
    public static void showToast(Context context, String contenxt) {
        if (toast == null) {
            if (AppConfig.getInstance().getAppContext() == null) {
                return;
            }
            toast = Toast.makeText(AppConfig.getInstance().getAppContext(), contenxt, Toast.LENGTH_LONG);
            toast.show();
            lastShowTime = System.currentTimeMillis();
        } else {
            currentTime = System.currentTimeMillis();
            if (contenxt.equals(lastMessage)) {
                if (currentTime - lastShowTime > 3000) {
                    lastShowTime = currentTime;
                    toast.show();
                }
            } else {
                lastShowTime = currentTime;
                lastMessage = contenxt;
                toast.setText(contenxt);
                toast.show();
            }
        }
    }

    public static void showStringRes(int stringRes) {
        Context context = AppConfig.getInstance().getAppContext();
        showToast(context, context.getString(stringRes));
    }

    /**
     * 显示指定Context相关联的资源Toast
     */
    public static void showContextRes(Context context, int stringRes) {
        showToast(context, context.getString(stringRes));
    }

    /**
     * Changes the text of an existing toast without showing it or touching lastShowTime, and only
     * creates and shows a toast when none exists yet.
     */
    public static void updateText(Context context, String cotenxt) {
        if (toast == null) {
            showToast(context, cotenxt);
        } else {
            lastMessage = cotenxt;
            toast.setText(cotenxt);
        }
    }

    /**
     * Like showToast but with a caller-chosen interval.
     */
    public static void showWithInterval(Context context, String content, long intervalMills) {
        // Follows the same rules as showToast with intervalMills in place of 3000, and ignores the
        // context argument the same way.
        if (toast == null) {
            if (AppConfig.getInstance().getAppContext() != null) {
                toast = Toast.makeText(AppConfig.getInstance().getAppContext(), content, Toast.LENGTH_LONG);
                toast.show();
                lastShowTime = System.currentTimeMillis();
            }
        } else {
            if (content.equals(lastMessage)) {
                currentTime = System.currentTimeMillis();
                if (currentTime - lastShowTime > intervalMills) {
                    lastShowTime = currentTime;
                    toast.show();
                }
            } else {
                lastShowTime = System.currentTimeMillis();
                lastMessage = content;
                toast.setText(content);
                toast.show();
            }
        }
    }

}
