package com.yy.mobile.ui.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one dialog at a time for a screen: progress, message, confirm, input, verification code
 * and action sheets. A new dialog replaces the one showing. The context is held weakly, and
 * nothing is shown for a finishing activity.
 */
public class DialogManager {

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    public interface SingleActionListener {
        void onOk();
    }

    public interface DismissListener {
        void onDismiss();
    }

    public interface DialogInputListener {
        /** Returns whether the input is taken; the dialog stays open otherwise. */
        boolean confirm(String input);

        void cancel();
    }

    public interface DynamicTokenListener {
        void onTokenConfirmed(String token);

        void onTokenCancelled();
    }

    public interface VerifyCodeListener {
        void onConfirm(Dialog dialog, EditText editText);

        void onCancel();

        void onChangePic(Dialog dialog);
    }

    public interface DialogCallback {
        void onConfirm(String first, String second);

        void onCancel();
    }

    public interface ChoiceListener {
        void onAlbumChosen();

        void onVideoChosen();

        void onUploadChosen();
    }

    /** Kind of the picture-code dialog, which a later picture replaces in place. */
    public static final int DIALOG_KIND_PIC_CODE = 10;
    /** Kind of the verification dialog that a successful login closes. */
    public static final int DIALOG_KIND_11 = 11;

    private final WeakReference<Context> contextRef;
    private Dialog dialog;
    private int dialogKind;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private ImageView picCodeImage;
    private View confirmView;

    public DialogManager(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public DialogManager(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        this(context);
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    private boolean contextValid() {
        Context context = contextRef.get();
        return context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public int getDialogKind() {
        return isDialogShowing() ? dialogKind : 0;
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window was already gone with its activity
            }
        }
        dialog = null;
        dialogKind = 0;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

    private void show(Dialog newDialog, int kind, boolean cancelable, boolean canceledOnTouchOutside) {
        dismissDialog();
        newDialog.setCancelable(cancelable);
        newDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog = newDialog;
        dialogKind = kind;
        newDialog.show();
    }

    // ---- progress ----

    public void showProgressDialog(String message) {
        showProgressDialog(contextRef.get(), message, cancelable, null);
    }

    public void showProgressDialog(Context context, String message) {
        showProgressDialog(context, message, cancelable, null);
    }

    public void showProgressDialog(Context context, String message, boolean cancelable) {
        showProgressDialog(context, message, cancelable, null);
    }

    /** The given context is not used: the dialog belongs to this manager's screen. */
    public void showProgressDialog(Context context, String message, boolean cancelable, DialogInterface.OnDismissListener listener) {
        if (!contextValid()) {
            return;
        }
        ProgressDialog progress = new ProgressDialog(contextRef.get());
        progress.setMessage(message);
        progress.setIndeterminate(true);
        progress.setOnDismissListener(listener);
        show(progress, 0, cancelable, false);
    }

    /** A short hint while a gesture lasts (the record button's "release to cancel"). */
    public void showHint(Context context, String hint) {
        if (!contextValid()) {
            return;
        }
        AlertDialog hintDialog = new AlertDialog.Builder(contextRef.get()).setMessage(hint).create();
        show(hintDialog, 0, false, false);
    }

    // ---- message with one button ----

    public void showOkDialog(CharSequence message, boolean cancelable, SingleActionListener listener) {
        showOkDialog(message, cancelable, canceledOnTouchOutside, listener);
    }

    public void showOkDialog(CharSequence message, boolean cancelable, boolean canceledOnTouchOutside, SingleActionListener listener) {
        showTitledOkDialog(null, message, 0, null, cancelable, canceledOnTouchOutside, listener);
    }

    public void showMessageDialog(String message, SingleActionListener listener) {
        showOkDialog(message, cancelable, listener);
    }

    public void showMessageDialog(String title, String message, boolean cancelable, SingleActionListener listener) {
        showTitledOkDialog(title, message, 0, null, cancelable, canceledOnTouchOutside, listener);
    }

    /** okColor 0 keeps the default colour of the button. */
    public void showTitledOkDialog(String title, CharSequence message, int okColor, boolean cancelable, SingleActionListener listener) {
        showTitledOkDialog(title, message, okColor, null, cancelable, canceledOnTouchOutside, listener);
    }

    private void showTitledOkDialog(String title, CharSequence message, int okColor, String ok, boolean cancelable,
                                    boolean canceledOnTouchOutside, final SingleActionListener listener) {
        if (!contextValid()) {
            return;
        }
        AlertDialog ok1 = new AlertDialog.Builder(contextRef.get())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(TextUtils.isEmpty(ok) ? "确定" : ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onOk();
                        }
                    }
                }).create();
        show(ok1, 0, cancelable, canceledOnTouchOutside);
        color(ok1.getButton(DialogInterface.BUTTON_POSITIVE), okColor);
    }

    public void showInfoDialog(String message, boolean cancelable, final DismissListener listener) {
        if (!contextValid()) {
            return;
        }
        AlertDialog info = new AlertDialog.Builder(contextRef.get()).setMessage(message)
                .setPositiveButton("确定", null).create();
        info.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        show(info, 0, cancelable, cancelable);
    }

    // ---- confirm / cancel ----

    public void showConfirmDialog(String message, boolean cancelable, ConfirmListener listener) {
        showOkCancelColorDialog(null, message, null, 0, null, 0, cancelable, listener);
    }

    public void showConfirmDialog(String message, String ok, String cancel, ConfirmListener listener) {
        showOkCancelColorDialog(null, message, ok, 0, cancel, 0, cancelable, listener);
    }

    public void showConfirmDialog(String message, String ok, String cancel, boolean cancelable, ConfirmListener listener) {
        showOkCancelColorDialog(null, message, ok, 0, cancel, 0, cancelable, listener);
    }

    /** With a picture (a file path) above the buttons. */
    public void showConfirmDialog(String message, String ok, String cancel, boolean cancelable, ConfirmListener listener, String picturePath) {
        Bitmap bitmap = TextUtils.isEmpty(picturePath) ? null : BitmapFactory.decodeFile(picturePath);
        if (bitmap != null && contextValid()) {
            ImageView image = new ImageView(contextRef.get());
            image.setImageBitmap(bitmap);
            image.setAdjustViewBounds(true);
            confirmView = image;
        }
        showOkCancelColorDialog(null, message, ok, 0, cancel, 0, cancelable, listener);
        confirmView = null;
    }

    public void showOkCancelColorDialog(String message, String ok, int okColor, String cancel, int cancelColor,
                                        boolean cancelable, ConfirmListener listener) {
        showOkCancelColorDialog(null, message, ok, okColor, cancel, cancelColor, cancelable, listener);
    }

    public void showOkCancelColorDialog(String title, CharSequence message, String ok, int okColor, String cancel, int cancelColor,
                                        boolean cancelable, final ConfirmListener listener) {
        showConfirm(title, message, ok, okColor, cancel, cancelColor, cancelable, canceledOnTouchOutside, listener);
    }

    public void showTitledOkCancelDialog(String title, String message, int okColor, String ok, int cancelColor,
                                         boolean cancelable, ConfirmListener listener) {
        showConfirm(title, message, ok, okColor, null, cancelColor, cancelable, canceledOnTouchOutside, listener);
    }

    public void showTitleOkCancelDialog(String title, CharSequence message, String ok, String cancel, boolean cancelable,
                                        boolean canceledOnTouchOutside, ConfirmListener listener) {
        showConfirm(title, message, ok, 0, cancel, 0, cancelable, canceledOnTouchOutside, listener);
    }

    /**
     * A forced update offers no cancel button and cannot be dismissed.
     */
    public void showForceDialog(boolean force, String message, String ok, String cancel, boolean cancelable, ConfirmListener listener) {
        showConfirm(null, message, ok, 0, force ? null : cancel, 0, !force && cancelable, !force && cancelable, listener);
        if (force && dialog instanceof AlertDialog) {
            Button button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
            if (button != null) {
                button.setVisibility(View.GONE);
            }
        }
    }

    private void showConfirm(String title, CharSequence message, String ok, int okColor, String cancel, int cancelColor,
                             boolean cancelable, boolean canceledOnTouchOutside, final ConfirmListener listener) {
        if (!contextValid()) {
            return;
        }
        AlertDialog confirm = new AlertDialog.Builder(contextRef.get())
                .setTitle(title)
                .setMessage(message)
                .setView(confirmView)
                .setPositiveButton(TextUtils.isEmpty(ok) ? "确定" : ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setNegativeButton(TextUtils.isEmpty(cancel) ? "取消" : cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                }).create();
        show(confirm, 0, cancelable, canceledOnTouchOutside);
        color(confirm.getButton(DialogInterface.BUTTON_POSITIVE), okColor);
        color(confirm.getButton(DialogInterface.BUTTON_NEGATIVE), cancelColor);
    }

    private static void color(Button button, int color) {
        if (button != null && color != 0) {
            button.setTextColor(color);
        }
    }

    // ---- action sheets ----

    public void showActionSheet(List<ActionSheetItem> items, String cancel) {
        showActionSheet(null, items, cancel, true);
    }

    public void showActionSheet(String title, List<ActionSheetItem> items, String cancel) {
        showActionSheet(title, items, cancel, true);
    }

    public void showActionSheet(String title, List<ActionSheetItem> items, String cancel, boolean cancelable) {
        showActionSheet(title, items, new ActionSheetItem(TextUtils.isEmpty(cancel) ? "取消" : cancel, null), cancelable);
    }

    public void showActionSheet(List<ActionSheetItem> items, ActionSheetItem cancel) {
        showActionSheet(null, items, cancel, true);
    }

    public void showActionSheet(String title, List<ActionSheetItem> items, ActionSheetItem cancel) {
        showActionSheet(title, items, cancel, true);
    }

    public void showActionSheet(String title, List<ActionSheetItem> items, ActionSheetItem cancel, boolean cancelable) {
        if (!contextValid()) {
            return;
        }
        show(new BottomMenuDialog(0, contextRef.get(), title, items, cancel), 0, cancelable, cancelable);
    }

    /** Album, video or the upload page, as the web page's upload button offers. */
    public void showUploadChoiceDialog(Activity activity, final ChoiceListener listener) {
        List<ActionSheetItem> items = new ArrayList<>();
        items.add(new ActionSheetItem("从相册选择图片", new ActionSheetItem.ActionSheetItemListener() {
            @Override
            public void onClick() {
                listener.onAlbumChosen();
            }
        }));
        items.add(new ActionSheetItem("选择视频", new ActionSheetItem.ActionSheetItemListener() {
            @Override
            public void onClick() {
                listener.onVideoChosen();
            }
        }));
        items.add(new ActionSheetItem("上传作品", new ActionSheetItem.ActionSheetItemListener() {
            @Override
            public void onClick() {
                listener.onUploadChosen();
            }
        }));
        showActionSheet(null, items, "取消", true);
    }

    // ---- input ----

    public void showInputDialog(String title, boolean cancelable, boolean canceledOnTouchOutside, int maxLength,
                                DialogInputListener listener) {
        showInput(title, null, null, null, maxLength, cancelable, canceledOnTouchOutside, listener);
    }

    public void showInputDialog(String title, String description, String hint, boolean cancelable,
                                boolean canceledOnTouchOutside, boolean singleLine, DialogInputListener listener) {
        showInput(title, description, null, hint, 0, cancelable, canceledOnTouchOutside, listener);
    }

    public void showInputDialog(String title, String description, String text, String hint, boolean cancelable,
                                boolean canceledOnTouchOutside, boolean singleLine, DialogInputListener listener) {
        showInput(title, description, text, hint, 0, cancelable, canceledOnTouchOutside, listener);
    }

    private void showInput(String title, String description, String text, String hint, int maxLength, boolean cancelable,
                           boolean canceledOnTouchOutside, final DialogInputListener listener) {
        if (!contextValid()) {
            return;
        }
        final EditText input = new EditText(contextRef.get());
        input.setSingleLine(true);
        input.setHint(hint);
        input.setText(text);
        if (maxLength > 0) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        final AlertDialog inputDialog = new AlertDialog.Builder(contextRef.get())
                .setTitle(title)
                .setMessage(description)
                .setView(input)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.cancel();
                        }
                    }
                }).create();
        show(inputDialog, 0, cancelable, canceledOnTouchOutside);
        inputDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null || listener.confirm(input.getText().toString())) {
                    dismissDialog();
                }
            }
        });
    }

    /**
     * Sharing a channel's "flying ticket": the user may add words; the callback gets the ticket (a
     * yy:// link of the channel sid/ssid) and the words, each sent as its own message.
     */
    public void showShareFlyTicketDialog(long sid, long ssid, String imgUrl, final DialogCallback callback) {
        final String ticket = "yy://channel-[sid=" + sid + "&ssid=" + ssid + "]";
        showInput("分享飞机票", "频道 " + sid + (ssid > 0 && ssid != sid ? "/" + ssid : ""), null, "说点什么",
                0, cancelable, canceledOnTouchOutside, new DialogInputListener() {
                    @Override
                    public boolean confirm(String input) {
                        if (callback != null) {
                            callback.onConfirm(ticket, input);
                        }
                        return true;
                    }

                    @Override
                    public void cancel() {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });
    }

    // ---- verification ----

    /** Picture code: the user types what the picture shows, or asks for another picture. */
    public void showPicCodeDialog(String title, String ok, String cancel, boolean cancelable, Bitmap picture,
                                  VerifyCodeListener listener) {
        showCodeDialog(title, ok, cancel, cancelable, picture, DIALOG_KIND_PIC_CODE, listener);
    }

    /** The verification asked for by the server after an error code. */
    public void showVerifyDialog(String title, String ok, String cancel, int errorCode, Bitmap picture,
                                 VerifyCodeListener listener) {
        showCodeDialog(title, ok, cancel, false, picture, DIALOG_KIND_11, listener);
    }

    /**
     * Puts a new picture into the showing picture-code dialog; false when none shows.
     */
    public boolean updatePicCode(Bitmap picture, boolean changed) {
        if (isDialogShowing() && (dialogKind == DIALOG_KIND_PIC_CODE || dialogKind == DIALOG_KIND_11) && picCodeImage != null) {
            picCodeImage.setImageBitmap(picture);
            return true;
        }
        return false;
    }

    private void showCodeDialog(String title, String ok, String cancel, boolean cancelable, Bitmap picture, int kind,
                                final VerifyCodeListener listener) {
        if (!contextValid()) {
            return;
        }
        Context context = contextRef.get();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        picCodeImage = new ImageView(context);
        picCodeImage.setImageBitmap(picture);
        final EditText input = new EditText(context);
        input.setSingleLine(true);
        input.setHint("请输入验证码");
        content.addView(picCodeImage);
        content.addView(input);
        final AlertDialog codeDialog = new AlertDialog.Builder(context)
                .setTitle(TextUtils.isEmpty(title) ? "请输入验证码" : title)
                .setView(content)
                .setPositiveButton(TextUtils.isEmpty(ok) ? "确定" : ok, null)
                .setNegativeButton(TextUtils.isEmpty(cancel) ? "取消" : cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancel();
                    }
                }).create();
        show(codeDialog, kind, cancelable, false);
        picCodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChangePic(codeDialog);
            }
        });
        codeDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm(codeDialog, input);
            }
        });
    }

    /** Asks for the code of the user's hardware or mobile token. */
    public void showDynamicTokenDialog(String title, String content, String hint, boolean cancelable,
                                       final DynamicTokenListener listener) {
        if (!contextValid()) {
            return;
        }
        final EditText input = new EditText(contextRef.get());
        input.setSingleLine(true);
        input.setHint(TextUtils.isEmpty(hint) ? "请输入动态密码" : hint);
        AlertDialog tokenDialog = new AlertDialog.Builder(contextRef.get())
                .setTitle(TextUtils.isEmpty(title) ? "动态密码" : title)
                .setMessage(content)
                .setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onTokenConfirmed(input.getText().toString());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onTokenCancelled();
                    }
                }).create();
        show(tokenDialog, 0, cancelable, false);
    }
}
