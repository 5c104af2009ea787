package com.yy.mobile.ui.im;

import android.app.Activity;

import com.yy.mobile.ui.widget.dialog.ActionSheetItem;
import com.yy.mobile.ui.widget.dialog.DialogManager;

import java.util.Collections;

/** The IM screens' confirmations, as action sheets with one red action and a cancel. */
public final class DialogHelper {

    private DialogHelper() {
    }

    /** Confirms deleting (the conversation, the greeting list). */
    public static void showConfirmDialog(Activity activity, DialogManager dialogManager, ActionSheetItem.ActionSheetItemListener listener) {
        show(activity, dialogManager, "确定删除", listener);
    }

    /** Confirms clearing the chat's messages. */
    public static void showClearMsgDialog(Activity activity, DialogManager dialogManager, ActionSheetItem.ActionSheetItemListener listener) {
        show(activity, dialogManager, "清空聊天记录", listener);
    }

    private static void show(Activity activity, DialogManager dialogManager, String action, ActionSheetItem.ActionSheetItemListener listener) {
        dialogManager.showActionSheet(Collections.singletonList(new ActionSheetItem(action, ActionSheetItem.TYPE_WARNING, listener)), "取消");
    }
}
