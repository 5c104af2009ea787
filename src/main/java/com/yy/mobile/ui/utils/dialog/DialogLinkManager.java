/*
 * Builds and shows this app's custom-styled dialogs for one weakly held Context: progress, OK,
 * OK/Cancel, text input, numeric input, top-sliding, bottom-menu, report and channel-choice
 * dialogs. Almost every show method first asks checkActivityValid whether the owner is still
 * usable. It then hides or dismisses whatever the shared dialog field holds, creates a new dialog
 * (usually from the shared AlertDialog.Builder), shows it, and only then puts in a custom layout
 * and wires its views. Button handlers close the dialog through the dialog field as it stands at
 * click time, then call the caller's listener. Many public methods are thin overloads that fill in
 * defaults and forward to a fuller variant, so behavior lives mainly in the fullest variants.
 */
package com.yy.mobile.ui.utils.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yy.mobile.ui.widget.dialog.ActionSheetItem;
import com.yy.mobile.ui.widget.dialog.BottomMenuDialog;
import com.yy.mobile.ui.widget.dialog.ReportPopupDialog;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.baseapi.R;
import com.garvato.core.mobilelive.BindChannelReason;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Manages one current dialog at a time: each show call replaces the dialog field, so one instance
 * serves one visible dialog. All methods create or touch views, so they must run on the UI thread
 * that owns the context.
 */
public class DialogLinkManager {

    /**
     * Read only by showProgressDialogFull and showProgressBarDialog. While true, those methods
     * build a fresh dialog from the builder on every call instead of reusing the current instance.
     */
    private boolean reuseDialog = true;

    /**
     * Created once from the constructor's context. Every AlertDialog that the show methods build
     * comes from this builder, so they all share that context and any settings made on the
     * builder.
     */
    public AlertDialog.Builder builder;

    /**
     * The dialog currently managed. Nearly every show method replaces it, and the button handlers
     * read it when clicked, not when created. A click on a button of an older, still visible
     * dialog therefore acts on whatever this field holds at that moment.
     */
    public Dialog dialog;

    /**
     * Held weakly so the manager does not keep the Activity alive. Every use must allow get() to
     * return null once the context has been collected.
     */
    public WeakReference<Context> contextRef;

    /**
     * Creates an initial dialog at once, so dialog is non-null before the first show call and the
     * isShowing checks at the top of the show methods need no null guard.
     */
    public DialogLinkManager(Context context) {
        contextRef = new WeakReference<>(context);
        builder = new AlertDialog.Builder(context);
        dialog = builder.create();
    }

    /**
     * Gate called at the start of the show methods. It returns false and logs a warning when the
     * context has been collected, the current dialog has no window, or the owning Activity is
     * finishing or, from API 17, destroyed. A context that is not an Activity passes both Activity
     * checks. The context check runs first, so the later casts always see a non-null referent.
     */
    @TargetApi(17)
    public boolean checkActivityValid() {
    	if (contextRef == null || contextRef.get() == null) {
			Logger2.warn(this, "Fragment " + this + " not attached to Activity");
			return false;
		}
    	
        if (null != dialog && dialog.getWindow() == null) {
        	Logger2.warn(this, "window null");
            return false;
        }

        if (contextRef.get() instanceof Activity && ((Activity) contextRef.get()).isFinishing()) {
            //the owner activity is in the process of finishing
        	Logger2.warn(this, "activity is finishing");
            return false;
        }

        // isDestroyed exists only from API 17, which is why the guard matches the TargetApi
        // annotation. On older devices an Activity that is destroyed but not marked finishing
        // still passes.
        if (Build.VERSION.SDK_INT >= 17) {
            if (contextRef.get() instanceof Activity &&
                    ((Activity) contextRef.get()).isDestroyed()) {
                //the owner activity is completely destroyed
            	Logger2.warn(this, "activity is isDestroyed");
                return false;
            }
        }

        return true;
    }

    /**
     * True only while the current dialog is on screen. A dialog put away with hideDialog counts as
     * not showing.
     */
    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * 暂时隐藏，并未销毁
     */
    public void hideDialog() {
        // hide keeps the dialog object and its views, so calling show() on the same instance
        // restores it as it was. Most show methods replace the field afterwards, and after that
        // this manager can no longer reach the hidden instance.
        if (dialog != null && dialog.isShowing()) {
            dialog.hide();
        }
    }

    /**
     * 进程正常情况下，销毁Dialog
     */
    public void dismissDialog() {
        // The two empty branches do nothing: with no live context, or with no dialog or dialog
        // window, no dismiss is attempted. For an Activity context the dismiss runs only while the
        // Activity is not finishing. Any other live context dismisses directly.
        if (contextRef == null || contextRef.get() == null) {

        }
        else if (dialog == null || dialog.getWindow() == null) {

        }
        else if (contextRef.get() instanceof Activity) {
            if (!((Activity) contextRef.get()).isFinishing()) {
                dialog.dismiss();
            }
        }
        else {
            dialog.dismiss();
        }
    }

    /**
     * 显示一个无法关闭的进度提示风格的dialog
     *
     * @param tip
     */
    public void showProgressDialogDefault(CharSequence tip) {
        // Neither the back key nor an outside touch closes this variant, so the caller has to
        // close it with dismissDialog or hideDialog.
        showProgressDialogWithCancel(tip, false);
    }

    /**
     * 显示一个进度提示风格的dialog
     *
     * @param tip
     */
    public void showProgressDialogWithCancel(CharSequence tip, boolean cancelable) {
        // Outside touches never cancel this variant; cancelable controls only the back key.
        showProgressDialog(tip, cancelable, null);
    }

    /**
     * 显示一个进度提示风格的dialog
     *
     * @param tip
     * @param listener 关闭监听器
     */
    public void showProgressDialog(CharSequence tip, boolean cancelable,
                                   final DialogInterface.OnDismissListener listener) {
        // Forwards with canceledOnTouchOutside set to false, keeping the caller's dismiss
        // listener.
        showProgressDialogFull(tip, cancelable, false, listener);
    }

    /**
     * 显示一个进度提示风格的dialog
     *
     * @param tip
     * @param listener                 关闭监听器
     * @param canceledOnTouchOutside true 外部可请求删除
     *                               false 外部不能删除
     * @param cancelable               true 显示后可用返回键删除
     *                               false 显示后不能用返回键删除
     */
    public void showProgressDialogFull(CharSequence tip, boolean cancelable,
                                       boolean canceledOnTouchOutside, final DialogInterface.OnDismissListener listener) {

        // Stops before touching the dialog when the owner is gone. Nothing is shown and the
        // dismiss listener is never attached, so the caller gets no callback either.
        if (!checkActivityValid()) {
            Logger2.error(this, "showProgressDialog ActivityInvalid");
            return;
        }
        // The previous dialog is only hidden, not dismissed, before the field is replaced below.
        if (dialog.isShowing()) {
            dialog.hide();
        }
        // With reuseDialog true, a fresh dialog is built here on every call. The null check after
        // it only matters when the flag is false and the field has been set to null.
        if (reuseDialog) {
            dialog = builder.create();
        }
        if (dialog == null) {
            dialog = builder.create();
        }
        dialog.setCancelable(cancelable);

        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // contextRef is assigned in the constructor and never cleared, so this show runs whenever
        // the validity check passed.
        if (contextRef != null) {
            dialog.show();
        }

        // The layout is set after show(). An AlertDialog installs its own content when it is first
        // shown, so a layout set earlier would be replaced. The tv_tip lookup below depends on
        // this layout being in place.
        dialog.setContentView(R.layout.layout_progress_link_dialog);
        TextView messageView = (TextView) dialog.findViewById(R.id.tv_tip);
        messageView.setText(tip);

        // 设置dialog的监听器，当操作消失时，如果有监听者，则返回监听者
        if (listener != null) {
            // The listener is attached only when given. The dialog is brand new, so a null
            // listener means it has no dismiss callback at all.
            dialog.setOnDismissListener(listener);
        }
    }

    /**
     * 显示带进度条的对话框
     *
     * @param tip
     * @param loadingVisibility 加载圈的可见性
     * @param listener 关闭监听器
     */
    public ProgressBar showProgressBarDialog(String tip, boolean cancelable,
                                             boolean canceledOnTouchOutside, int loadingVisibility, final DialogInterface.OnDismissListener listener) {
        // Returns null when the owner is invalid. Callers must null-check the result before
        // driving any progress on it.
        if (!checkActivityValid()) {
            Logger2.error(this, "showProgressBarDialog ActivityInvalid");
            return null;
        }
        if (dialog.isShowing()) {
            dialog.hide();
        }
        if (reuseDialog) {
            dialog = builder.create();
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        if (contextRef != null) {
            dialog.show();
        }

        // The layout holds two progress views. loading_progress takes the caller's visibility
        // constant (View.VISIBLE, INVISIBLE or GONE), and pb_horizontal is handed back for the
        // caller to update.
        dialog.setContentView(R.layout.layout_progress_bar_dialog);
        ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.loading_progress);
        progressBar.setVisibility(loadingVisibility);

        TextView messageView = (TextView) dialog.findViewById(R.id.tv_tip);
        // A null or empty tip leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(tip)) {
            messageView.setText(tip);
        }
        // 设置dialog的监听器，当操作消失时，如果有监听者，则返回监听者
        if (listener != null) {
            dialog.setOnDismissListener(listener);
        }
        // The bar is looked up on the dialog just shown. If a later show call replaces the field,
        // updates to this bar go to a dialog the manager no longer holds.
        return (ProgressBar) dialog.findViewById(R.id.pb_horizontal);
    }

    public void showSimpleProgressDialog(Context context, String tip, boolean cancelable,
                                         boolean canceledOnTouchOutside) {
        // The context parameter is ignored; the dialog is built from the builder's context via the
        // manager's own fields.
        showProgressDialogFull(tip, cancelable, canceledOnTouchOutside, null);
    }

    /**
     * 显示一个正常的OkCancel方式的dialog
     *
     * @param tip
     * @param listener 关闭监听器
     */
    public void showOkCancelDialogDefault(CharSequence tip, boolean cancelable,
                                          final OkCancelDialogListener listener) {
        // Supplies fixed Chinese OK and Cancel labels and uses one cancelable flag for both the
        // back key and outside touches.
        showOkCancelDialog(tip, "确定", "取消", cancelable, listener);
    }

    /**
     * 显示一个正常的OkCancel方式的dialog
     *
     * @param tip
     * @param listener 关闭监听器
     */
    public void showOkCancelDialogTexts(CharSequence tip, CharSequence ok, CharSequence cancel,
                                        final OkCancelDialogListener listener) {
        // Always cancelable by both the back key and an outside touch.
        showOkCancelDialog(tip, ok, cancel, true, listener);
    }

    /**
     * 显示一个正常的OkCancel方式的dialog
     *
     * @param tip
     * @param listener 关闭监听器
     */
    public void showOkCancelColorDialogSimple(CharSequence tip, CharSequence ok, int colorOk, String cancel,
                                              int colorCancel, boolean canelable, final OkCancelDialogListener listener) {
        // canelable is passed twice, so the back key and an outside touch always behave the same
        // here.
        showOkCancelColorDialog(tip, ok, colorOk, cancel, colorCancel, canelable, canelable, listener);
    }

    /**
     * 显示一个OkCancel方式的dialog
     *
     * @param tip
     * @param listener                 关闭监听器
     * @param cancelable               true 显示后可用返回键删除，外部也可请求删除
     *                               false 显示后不能用返回键删除，外部也不能删除
     */
    public void showOkCancelDialog(CharSequence tip, CharSequence ok, CharSequence cancel,
                                   boolean cancelable, final OkCancelDialogListener listener) {

        // With an invalid owner nothing is shown and the listener is never called, so callers
        // waiting on onOk or onCancel get neither.
        if (!checkActivityValid()) {
            Logger2.error(this, "showOkCancelDialog ActivityInvalid....");
            return;
        }

        if (dialog.isShowing()) {
            dialog.hide();
        }

        // Always a new dialog from the builder, whatever reuseDialog says.
        dialog = builder.create();
        // 设置显示时可否用返回键删除或取消。
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        // 显示
        dialog.show();

        // 控制窗体显示的内容
        Window window = dialog.getWindow();
        // The window content is set after show(), so the custom layout replaces the AlertDialog's
        // default content. All findViewById lookups depend on it.
        window.setContentView(R.layout.layout_ok_cancel_dialog);
        TextView messageView = (TextView) window.findViewById(R.id.message);
        // A null or empty tip, ok or cancel keeps the text the layout already defines for that
        // view.
        if (!TextUtils.isEmpty(tip)) {
            messageView.setText(tip);
        }
        TextView okLink = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(ok)) {
            okLink.setText(ok);
        }
        // The dismiss runs before the callback, so onOk sees the dialog already closed. The
        // handler reads the dialog field when clicked, not the instance created above.
        okLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });
        TextView cancelLink = (TextView) window.findViewById(R.id.btn_cancel);
        if (!TextUtils.isEmpty(cancel)) {
            cancelLink.setText(cancel);
        }
        // Only this button reaches onCancel. Closing through the back key or an outside touch
        // calls neither listener method.
        cancelLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * 显示一个OkCancel方式的dialog
     *
     * @param tip
     * @param listener                 关闭监听器
     * @param canceledOnTouchOutside true 外部可请求删除
     *                               false 外部不能删除
     * @param cancelable               true 显示后可用返回键删除
     *                               false 显示后不能用返回键删除
     */
    public void showOkCancelColorDialog(CharSequence tip, CharSequence ok, int okColor, String cancel, int cancelColor,
                                        boolean cancelable, boolean canceledOnTouchOutside, final OkCancelDialogListener listener) {

        // Same flow as showOkCancelDialog, with colors for both buttons and separate flags for the
        // back key and outside touches.
        if (!checkActivityValid()) {
            Logger2.error(this, "showOkCancelColorDialog ActivityInvalid....");
            return;
        }

        if (dialog.isShowing()) {
            dialog.hide();
        }

        dialog = builder.create();
        // 设置显示时可否用返回键删除或取消。
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // 显示
        dialog.show();

        // 控制窗体显示的内容
        Window window = dialog.getWindow();

        // Unlike showOkCancelDialog, tip, ok and cancel are set here even when empty. A null or
        // empty value therefore blanks the view instead of keeping the layout's text.
        window.setContentView(R.layout.layout_ok_cancel_color_link_dialog);
        TextView messageView = (TextView) window.findViewById(R.id.message);
        messageView.setText(tip);

        TextView okLink = (TextView) window.findViewById(R.id.btn_ok);
        // A color of 0 means keep the layout's color. Because 0 is the sentinel, the fully
        // transparent color value 0 cannot be requested.
        if (okColor != 0) {
            okLink.setTextColor(okColor);
        }
        okLink.setText(ok);

        okLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });
        TextView cancelLink = (TextView) window.findViewById(R.id.btn_cancel);
        if (cancelColor != 0) {
            cancelLink.setTextColor(cancelColor);
        }
        cancelLink.setText(cancel);
        cancelLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * 可调整文字对齐方式的OkCancel对话框
     *
     * @param tip
     * @param ok
     * @param cancel
     * @param cancelable
     * @param canceledOnTouchOutside
     * @param listener
     * @param centered               文字中间对齐:true, 左对齐:false;
     * @see {@link #showOkCancelColorDialog(CharSequence, CharSequence, int, String, int, boolean, boolean, OkCancelDialogListener)}
     */
    public void showOkCancelGravityDialog(CharSequence tip, CharSequence ok, CharSequence cancel,
                                          boolean cancelable, boolean canceledOnTouchOutside, final OkCancelDialogListener listener,
                                          boolean centered) {
        // Uses the same layout as showOkCancelColorDialog without custom colors, and adds
        // alignment control over the message.
        if (!checkActivityValid()) {
            Logger2.error(this, "showOkCancelDialog ActivityInvalid....");
            return;
        }

        if (dialog.isShowing()) {
            dialog.hide();
        }

        dialog = builder.create();
        dialog.setCancelable(cancelable);

        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        dialog.show();

        // 控制窗体显示的内容
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_ok_cancel_color_link_dialog);
        TextView messageView = (TextView) window.findViewById(R.id.message);
        if (!TextUtils.isEmpty(tip)) {
            messageView.setText(tip);
        }
        // Centered true centers the message both ways. False aligns it left but keeps it centered
        // vertically.
        if (centered) {
            messageView.setGravity(Gravity.CENTER);
        } else {
            messageView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        TextView okLink = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(ok)) {
            okLink.setText(ok);
        }
        okLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });
        TextView cancelLink = (TextView) window.findViewById(R.id.btn_cancel);
        if (!TextUtils.isEmpty(cancel)) {
            cancelLink.setText(cancel);
        }
        cancelLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void showNeedCenterOkCancelDialogDefault(CharSequence tip, CharSequence ok, CharSequence cancel,
                                                    boolean cancelable, boolean canceledOnTouchOutside, final OkCancelDialogListener listener) {
        // Forwards with centered set to true.
        showNeedCenterOkCancelDialog(tip, ok, cancel, cancelable, canceledOnTouchOutside, listener, true);
    }

    /**
     * 内容文字可调整对齐方式的OkCancel对话框
     *
     * @param tip
     * @param ok
     * @param cancel
     * @param cancelable
     * @param canceledOnTouchOutside
     * @param listener
     * @param centered               文字中间对齐:true, 左对齐:false;
     */
    public void showNeedCenterOkCancelDialog(CharSequence tip, CharSequence ok, CharSequence cancel,
                                             boolean cancelable, boolean canceledOnTouchOutside, final OkCancelDialogListener listener,
                                             boolean centered) {
        // Same flow as showOkCancelGravityDialog, but with the content-style layout.
        if (!checkActivityValid()) {
            Logger2.error(this, "showNeedCenterOkCancelDialog ActivityInvalid....");
            return;
        }

        if (dialog.isShowing()) {
            dialog.hide();
        }

        dialog = builder.create();
        dialog.setCancelable(cancelable);

        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        dialog.show();

        // 控制窗体显示的内容
        Window window = dialog.getWindow();
        // In this layout the message view's id is message_content rather than message.
        window.setContentView(R.layout.layout_ok_cancel_color_context_link_dialog);
        TextView messageView = (TextView) window.findViewById(R.id.message_content);
        if (!TextUtils.isEmpty(tip)) {
            messageView.setText(tip);
        }
        if (centered) {
            messageView.setGravity(Gravity.CENTER);
        } else {
            messageView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        TextView okLink = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(ok)) {
            okLink.setText(ok);
        }
        okLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });
        TextView cancelLink = (TextView) window.findViewById(R.id.btn_cancel);
        if (!TextUtils.isEmpty(cancel)) {
            cancelLink.setText(cancel);
        }
        cancelLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * @param tip
     * @param ok
     * @param cancel
     * @param cancelable
     * @param canceledOnTouchOutside
     * @param listener
     * @see {@link #showOkCancelGravityDialog(CharSequence, CharSequence, CharSequence, boolean, boolean, OkCancelDialogListener, boolean)}
     */
    public void showOkCancelCenteredDialog(CharSequence tip, CharSequence ok, CharSequence cancel,
                                           boolean cancelable, boolean canceledOnTouchOutside, final OkCancelDialogListener listener) {
        // Forwards with centered set to true, so the message is fully centered.
        showOkCancelGravityDialog(tip, ok, cancel, cancelable, canceledOnTouchOutside, listener, true);
    }

    /**
     * Two-text OK/Cancel dialog. onlyCancelButton hides OK and gives Cancel a background rounded
     * at both bottom corners. Otherwise each button gets a background rounded on its own outer
     * corner.
     */
    public void showOkCancelDoubleTextDialog(CharSequence tip1, CharSequence tip2, CharSequence ok, CharSequence cancel,
                                             boolean cancelable, boolean onlyCancelButton, final OkCancelDialogListener listener) {
        if (!checkActivityValid()) {
            Logger2.error(this, "showOkCancelDialog ActivityInvalid....");
            return;
        }

        if (dialog.isShowing()) {
            dialog.hide();
        }

        dialog = builder.create();
        // 设置显示时可否用返回键删除或取消。
        dialog.setCancelable(cancelable);

        // cancelable governs both the back key and outside touches here.
        dialog.setCanceledOnTouchOutside(cancelable);

        dialog.show();

        // 控制窗体显示的内容
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_ok_cancel_double_text_link_dialog);
        TextView title = (TextView) window.findViewById(R.id.message);
        // tip1 fills the title view and tip2 the content view, both without an empty check, so
        // null clears them.
        title.setText(tip1);
        TextView content = (TextView) window.findViewById(R.id.message_content);
        content.setText(tip2);
        TextView okLink = (TextView) window.findViewById(R.id.btn_ok);
        okLink.setText(ok);
        okLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });

        TextView cancelLink = (TextView) window.findViewById(R.id.btn_cancel);
        cancelLink.setText(cancel);
        cancelLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        // Visibility and backgrounds are set on every call in both branches, so the result does
        // not depend on the layout's default state.
        if (onlyCancelButton) {
            okLink.setVisibility(View.GONE);
            cancelLink.setVisibility(View.VISIBLE);
            cancelLink.setBackgroundResource(R.drawable.dialog_btn_color_2bottom_corner);
        } else {
            okLink.setVisibility(View.VISIBLE);
            okLink.setBackgroundResource(R.drawable.dialog_btn_color_ok_rb_corner);
            cancelLink.setVisibility(View.VISIBLE);
            cancelLink.setBackgroundResource(R.drawable.dialog_btn_color_cancel_lb_corner);
        }
    }

    /**
     * Centered title and non-clickable content. Note the argument order when forwarding:
     * canceledOnTouchOutside comes before cancelable.
     */
    public void showOkCancelTitleMessageDialog(CharSequence tip, CharSequence content, CharSequence ok,
                                               CharSequence cancel, boolean canceledOnTouchOutside, boolean cancelable,
                                               final OkCancelDialogListener listener) {
        //标题居中、内容不可点击
        showTitleMessageClickableOkCancelDialogFull(tip, true, content, false, ok, cancel, canceledOnTouchOutside, cancelable, listener);
    }

    /**
     * 可点击文字的对话框
     *
     * @param tip
     * @param tip2
     * @param isCanClick             文字是否可点击
     * @param ok
     * @param cancel
     * @param canceledOnTouchOutside
     * @param cancelable
     * @param listener
     * @see {@link #showTitleMessageClickableOkCancelDialogFull(CharSequence, boolean, CharSequence, boolean, CharSequence, CharSequence, boolean, boolean, OkCancelDialogListener)}
     */
    public void showTitleMessageClickableOkCancelDialog(CharSequence tip, CharSequence tip2, boolean isCanClick, CharSequence ok,
                                                        CharSequence cancel, boolean canceledOnTouchOutside,
                                                        boolean cancelable, final OkCancelDialogListener listener) {
        // Unlike most show methods, this one dismisses a still-showing dialog instead of hiding it
        // before replacing the field.
        if (!checkActivityValid()) {
            Logger2.error(this, "showTitleMessageClickableOkCancelDialog ActivityInvalid....");
            return;
        }

        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = builder.create();
        // 设置显示时可否用返回键删除或取消。
        dialog.setCancelable(cancelable);

        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        dialog.show();

        // 控制窗体显示的内容
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_ok_cancel_double_text_link_dialog);
        TextView title = (TextView) window.findViewById(R.id.message);
        if (!TextUtils.isEmpty(tip)) {
            title.setText(tip);
        }
        TextView content = (TextView) window.findViewById(R.id.message_content);
        if (!TextUtils.isEmpty(tip2)) {
            content.setText(tip2);
        }
        // LinkMovementMethod lets spans in tip2, such as URLSpan or ClickableSpan, respond to
        // taps; plain text is unaffected. Without it, links in the content would display but not
        // react.
        if (isCanClick) {
            content.setMovementMethod(LinkMovementMethod.getInstance());
        }

        TextView okLink = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(ok)) {
            okLink.setText(ok);
        }
        //按钮文字较长时，小屏幕上缩小字号
        if (ok.length() > 4) {
            // Reached only for labels longer than four characters, and ok must be non-null because
            // its length is read. Example: a six-character label on a screen 480 pixels wide gets
            // 14sp, on a screen 1080 pixels wide 16sp. A two-character label keeps the layout's
            // size. The width is in raw pixels, not dp.
            if (contextRef != null && contextRef.get() != null) {
                if (contextRef.get().getResources().getDisplayMetrics().widthPixels <= 480) {
                    okLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    okLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            } else {
                okLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        okLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With a null listener this button does nothing, not even close the dialog.
                // Closing then depends on the back key or outside touch, if those are enabled.
                if (listener != null) {
                    dialog.dismiss();
                    listener.onOk();
                }
            }
        });

        TextView cancelLink = (TextView) window.findViewById(R.id.btn_cancel);
        if (!TextUtils.isEmpty(cancel)) {
            cancelLink.setText(cancel);
        }
        //按钮文字较长时，小屏幕上缩小字号
        if (cancel.length() > 4) {
            // Same resizing rule for cancel: more than four characters triggers it, with 14sp at
            // or below 480 pixels of width and 16sp above. cancel must be non-null for the same
            // reason as ok.
            if (contextRef != null && contextRef.get() != null) {
                if (contextRef.get().getResources().getDisplayMetrics().widthPixels <= 480) {
                    cancelLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    cancelLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            } else {
                cancelLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        cancelLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // As with OK, a null listener leaves this button inert.
                if (listener != null) {
                    dialog.dismiss();
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * 可调整文字对齐方式的对话框
     *
     * @param tip
     * @param isCentered             文字中间对齐:true, 左对齐:false;
     * @param tip2
     * @param isCanClick             文字是否可点击
     * @param ok
     * @param cancel
     * @param canceledOnTouchOutside
     * @param cancelable
     * @param listener
     */
    public void showTitleMessageClickableOkCancelDialogFull(CharSequence tip, boolean isCentered, CharSequence tip2, boolean isCanClick, CharSequence ok,
                                                            CharSequence cancel, boolean canceledOnTouchOutside,
                                                            boolean cancelable, final OkCancelDialogListener listener) {
        // Alignment-aware variant: the title's alignment is chosen by isCentered. Unlike
        // showTitleMessageClickableOkCancelDialog, the title and button texts are set even when
        // empty.
        if (!checkActivityValid()) {
            Logger2.error(this, "showTitleMessageClickableOkCancelDialog ActivityInvalid....");
            return;
        }

        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = builder.create();
        // 设置显示时可否用返回键删除或取消。
        dialog.setCancelable(cancelable);

        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        dialog.show();

        // 控制窗体显示的内容
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_ok_cancel_double_text_link_dialog);
        TextView title = (TextView) window.findViewById(R.id.message);
        // Centered true centers the title fully. False aligns it left while keeping it centered
        // vertically.
        if (isCentered) {
            title.setGravity(Gravity.CENTER);
        } else {
            title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        // Title and content are set without an empty check, so null or empty values clear the
        // layout text.
        title.setText(tip);
        TextView content = (TextView) window.findViewById(R.id.message_content);
        content.setText(tip2);
        if (isCanClick) {
            content.setMovementMethod(LinkMovementMethod.getInstance());
        }

        TextView okLink = (TextView) window.findViewById(R.id.btn_ok);

        okLink.setText(ok);
        //按钮文字较长时，小屏幕上缩小字号
        if (ok.length() > 4) {
            if (contextRef != null && contextRef.get() != null) {
                if (contextRef.get().getResources().getDisplayMetrics().widthPixels <= 480) {
                    okLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    okLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            } else {
                okLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        okLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Here the dialog closes even without a listener, unlike the non-Full variant,
                // where a null listener makes the buttons inert.
                dialog.dismiss();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });

        TextView cancelLink = (TextView) window.findViewById(R.id.btn_cancel);
        cancelLink.setText(cancel);
        //按钮文字较长时，小屏幕上缩小字号
        if (cancel.length() > 4) {
            if (contextRef != null && contextRef.get() != null) {
                if (contextRef.get().getResources().getDisplayMetrics().widthPixels <= 480) {
                    cancelLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    cancelLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            } else {
                cancelLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        cancelLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dismiss always precedes onCancel, so the listener sees the dialog closed.
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * Generic text-input dialog. layoutId 0 selects the default layout. A custom layout must
     * provide tv_title, et_input_text, btn_ok and btn_cancel, plus exit_dismiss when
     * showExitButton is true and tv_description when a description is given.
     */
    public void showInputDialog(@LayoutRes int layoutId, CharSequence title, CharSequence description,
                                CharSequence inputText, CharSequence hint, String okStr,
                                boolean cancelable, boolean showInputKeyboard, final boolean autoHideIme,
                                final InputDialogListener listener, boolean showExitButton) {
        if (!checkActivityValid()) {
            Logger2.error(this, "showInputDialog ActivityInvalid....");
            return;
        }

        if (dialog.isShowing()) {
            dialog.hide();
        }

        dialog = builder.create();

        // Only the back key is set here. Outside-touch behavior keeps the AlertDialog default.
        dialog.setCancelable(cancelable);

        dialog.show();

        // 控制窗体显示的内容

        Window window = dialog.getWindow();
        window.setContentView(layoutId == 0 ? R.layout.layout_link_input_dialog : layoutId);
        // AlertDialog windows can carry FLAG_ALT_FOCUSABLE_IM, which keeps the soft keyboard away
        // from the EditText. Clearing it and asking for a visible soft-input state lets the
        // keyboard serve the input field.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        TextView titleLink = (TextView) window.findViewById(R.id.tv_title);

        if (!TextUtils.isEmpty(title)) {
            titleLink.setText(title);
        }

        final EditText etInput = (EditText) window.findViewById(R.id.et_input_text);
        if (showInputKeyboard) {
            // Runs on each layout pass until the field actually has focus, then asks for the
            // keyboard and unregisters itself so it acts once. If the field never gains focus, the
            // listener stays registered for the dialog's lifetime.
            etInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (etInput.isFocused()) {
                        // The keyboard is requested only for Activity contexts because
                        // KeyboardUtils takes an Activity.
                        if (null != contextRef && null != contextRef.get() && contextRef.get() instanceof Activity)
                            KeyboardUtils.showSoftInput((Activity) contextRef.get(), etInput);

                        // removeOnGlobalLayoutListener exists only from API 16; earlier versions
                        // offer just the older removeGlobalOnLayoutListener name.
                        if (Build.VERSION.SDK_INT >= 16) {
                            etInput.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            etInput.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(hint)) {
            etInput.setHint(hint);
        }

        // The description view is touched only when text is given. Otherwise it keeps the layout's
        // visibility, and a custom layout without tv_description works as long as no description
        // is passed.
        if (!TextUtils.isEmpty(description)) {
            final TextView tvDescription = (TextView) window.findViewById(R.id.tv_description);
            tvDescription.setText(description);
            tvDescription.setVisibility(View.VISIBLE);
        }

        final View dismiss = window.findViewById(R.id.exit_dismiss);
        // When the exit view is requested it must exist in the layout. When it is not, the lookup
        // may return null, hence the null check only in the else branch.
        if (showExitButton) {
            dismiss.setVisibility(View.VISIBLE);
            dismiss.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // 点离开监听器
                    if (listener != null) {
                        // onExit runs before the keyboard hides and the dialog closes.
                        listener.onExit();
                    }
                    if (autoHideIme) {
                        // 隐藏输入键盘
                        if (null != contextRef && null != contextRef.get())
                            KeyboardUtils.hideSoftInput((Activity) contextRef.get(), etInput);
                    }
                    // Goes through dismissDialog rather than dialog.dismiss(), so nothing is
                    // dismissed while the owning Activity is finishing.
                    dismissDialog();
                }
            });
        } else {
            if (dismiss != null)
                dismiss.setVisibility(View.GONE);
        }

        final TextView btnOk = (TextView) window.findViewById(R.id.btn_ok);
        if (okStr != null) {
            btnOk.setText(okStr);
        }

        // Preset text enables OK directly because the TextWatcher is added afterwards and does not
        // see this initial setText. With no preset text, OK keeps the enabled state the layout
        // gives it until the first edit.
        if (inputText != null) {
            etInput.setText(inputText);
            btnOk.setEnabled(true);
        }

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String editStr = s.toString();
                // Re-evaluated after every edit: OK is disabled whenever ValidUtils.isInvalid
                // reports the current text invalid, and enabled otherwise.
                if (ValidUtils.isInvalid(editStr)) {
                    btnOk.setEnabled(false);
                } else {
                    btnOk.setEnabled(true);
                }
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The return value of confirm decides whether the dialog closes: true closes it,
                // false keeps it open, for example to show an error. With no listener the dialog
                // closes. When autoHideIme is set, the keyboard hides in either case.
                boolean isDismiss = true;
                if (listener != null) {
                    String inputText = etInput.getText().toString();
                    isDismiss = listener.confirm(inputText);
                }
                if (autoHideIme && null != contextRef && null != contextRef.get()) {
                    KeyboardUtils.hideSoftInput((Activity) contextRef.get(), etInput);
                }
                // If listener not set, default dismiss dialog.
                if (isDismiss) {
                    dismissDialog();
                }
            }
        });

        // Cancel always closes the dialog after calling listener.cancel(). Closing with the back
        // key does not reach cancel().
        window.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.cancel();
                }
                if (autoHideIme && null != contextRef && null != contextRef.get()) {
                    // 隐藏输入键盘
                    KeyboardUtils.hideSoftInput((Activity) contextRef.get(), etInput);
                }
                dismissDialog();
            }
        });
    }

    /**
     * showInputDialogNoExtra -> showInputDialogWithMessage -> showInputDialogWithTitle -> showInputDialogWithHints -> showInputDialogDefault
     *
     * @param title
     * @param description
     * @param inputText
     * @param hint
     * @param okStr
     * @param cancelable
     * @param showInputKeyboard
     * @param autoHideIme
     * @param listener
     * @param showExitButton
     */
    public void showInputDialogDefault(CharSequence title, CharSequence description,
                                       CharSequence inputText, CharSequence hint, String okStr,
                                       boolean cancelable, boolean showInputKeyboard, final boolean autoHideIme,
                                       final InputDialogListener listener, boolean showExitButton) {
        // Forwards with layoutId 0, which picks the default input layout.
        showInputDialog(
                0,
                title,
                description,
                inputText,
                hint,
                okStr,
                cancelable,
                showInputKeyboard,
                autoHideIme,
                listener,
                showExitButton);
    }

    public void showInputDialogWithHints(String title, String description, String inputText, String hint,
                                         boolean cancelable, boolean showInputKeyboard,
                                         final boolean autoHideIme, final InputDialogListener listener,
                                         boolean showExitButton) {
        // okStr null keeps the layout's OK label.
        showInputDialogDefault(
                title,
                description,
                inputText,
                hint,
                null,
                cancelable,
                showInputKeyboard,
                autoHideIme,
                listener,
                showExitButton);
    }

    public void showInputDialogWithTitle(String title, String description, String hint, boolean cancelable,
                                         boolean showInputKeyboard,
                                         final boolean autoHideIme, final InputDialogListener listener,
                                         boolean showExitButton) {
        // inputText null leaves the field empty, so OK keeps the layout's enabled state until the
        // user types.
        showInputDialogWithHints(
                title,
                description,
                null,
                hint,
                cancelable,
                showInputKeyboard,
                autoHideIme,
                listener,
                showExitButton);
    }

    public void showInputDialogWithMessage(String title, String description, boolean cancelable,
                                           boolean showInputKeyboard, final boolean autoHideIme,
                                           final InputDialogListener listener, boolean showExitButton) {
        // hint null keeps whatever hint the layout defines.
        showInputDialogWithTitle(
                title,
                description,
                null,
                cancelable,
                showInputKeyboard,
                autoHideIme,
                listener,
                showExitButton
        );
    }

    public void showInputDialogWithHint(String title, boolean cancelable,
                                        boolean showInputKeyboard, final boolean autoHideIme,
                                        final InputDialogListener listener, boolean showExitButton) {
        // Same as showInputDialogNoExtra except that the exit-button flag is passed through from
        // the caller.
        showInputDialogWithMessage(
                title,
                null,
                cancelable,
                showInputKeyboard,
                autoHideIme,
                listener,
                showExitButton);
    }

    public void showInputDialogNoExtra(String title, boolean cancelable,
                                       boolean showInputKeyboard,
                                       final boolean autoHideIme, final InputDialogListener listener) {
        // Forwards with showExitButton false, so the exit view is hidden.
        showInputDialogWithMessage(
                title,
                null,
                cancelable,
                showInputKeyboard,
                autoHideIme,
                listener,
                false);
    }

    /**
     * No-op listener base. confirm returns false, so a subclass that does not override it keeps
     * the input dialog open when OK is pressed; the caller must then close it another way.
     */
    public static class InputDialogAdapter implements InputDialogListener {
        @Override
        public boolean confirm(String inputText) {
            return false;
        }

        @Override
        public void cancel() {

        }

        @Override
        public void onExit() {

        }
    }

    /**
     * Callbacks for the input dialogs. confirm receives the field's raw text. In showInputDialog
     * its return value decides closing; in showSimpleNumberInputDialog it is ignored.
     */
    public interface InputDialogListener {

        boolean confirm(String inputText);

        void cancel();

        /**
         * Called only from the optional exit view of showInputDialog, before the dialog closes.
         */
        void onExit();
    }

    public void showOkDialogDefault(CharSequence tip, final OkDialogListener listener) {
        // Not cancelable by the back key or an outside touch; only the OK button closes it.
        showOkDialog(tip, false, listener);
    }

    public void showOkDialog(CharSequence tip, boolean cancelable,
                             final OkDialogListener listener) {
        // Plain text, no outside-touch cancel, and the layout's own OK label.
        showOkDialogWithHtmlOption(tip, cancelable, false, listener, false);
    }

    public void showOkDialogOption(CharSequence tip, boolean cancelable, final OkDialogListener listener, boolean showHtml) {
        // Outside touches always cancel this variant. showHtml chooses whether the tip is parsed
        // as HTML with tappable links.
        showOkDialogWithHtmlOption(tip, cancelable, true, listener, showHtml);
    }

    public void showOkDialogCancelable(CharSequence tip, boolean cancelable, boolean canceledOnTouchOutside,
                                       final OkDialogListener listener) {
        showOkDialogWithHtmlOption(tip, cancelable, canceledOnTouchOutside, listener, false);
    }

    public void showOkDialogWithHtmlOption(CharSequence tip, boolean cancelable, boolean canceledOnTouchOutside,
                                           final OkDialogListener listener, boolean showHtml) {
        // An empty okStr keeps the layout's OK label.
        showOkDialogFull(tip, cancelable, canceledOnTouchOutside, listener, showHtml, "");
    }

    /**
     * 显示一个正常的OK类型的Dialog
     *
     * @param tip
     * @param cancelable
     * @param canceledOnTouchOutside
     * @param listener
     * @param showHtml               tip按html解析并可点击链接
     * @param okStr
     */
    public void showOkDialogFull(CharSequence tip, boolean cancelable, boolean canceledOnTouchOutside,
                                 final OkDialogListener listener, boolean showHtml, CharSequence okStr) {
        // Fullest plain OK dialog. Each lighter OK overload above ends here.
        if (!checkActivityValid()) {
            Logger2.error(this, "showOkDialog ActivityInvalid..");
            return;
        }

        if (dialog.isShowing()) {
            dialog.hide();
        }

        dialog = builder.create();

        dialog.setCancelable(cancelable);

        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        dialog.show();

        // 控制窗体显示的内容
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_ok_dialog);
        final TextView messageView = (TextView) window.findViewById(R.id.message);

        // HTML parsing applies only when tip is a String. Any other CharSequence, such as a
        // prebuilt Spanned, falls to the else branch and is shown as is, even with showHtml set.
        if (showHtml && tip instanceof String) {
            if (!TextUtils.isEmpty(tip)) {
                String tipHtmlString = (String) tip;

                messageView.setText(Html.fromHtml(tipHtmlString));
                // The movement method is set before linkifyUrls. Setting it makes the TextView
                // hold its text as Spannable, which linkifyUrls needs in order to find the
                // URLSpans.
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
                linkifyUrls(messageView);
            }
        } else {
            if (!TextUtils.isEmpty(tip)) {
                messageView.setText(tip);
            }
        }

        TextView okLink = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(okStr)) {
            okLink.setText(okStr);
        }
        okLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // cancel() rather than dismiss(): any OnCancelListener on the dialog fires as for
                // a back-key close, and the dialog is then dismissed.
                dialog.cancel();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });
    }

    /**
     * 负责url链接高亮问题
     *
     * @param textView
     */
    private void linkifyUrls(TextView textView) {
        // Replaces every URLSpan in the view's text with an HtmlLinkSpan over the same range. Text
        // that is not Spannable, or a collected context, leaves the view unchanged.
        CharSequence charSequence = textView.getText();
        if (charSequence instanceof Spannable) {
            int end = charSequence.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] urlspans = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder spb = new SpannableStringBuilder(charSequence);
            // clearSpans removes every span from the copy, including styling spans produced by the
            // HTML parser, so only the re-added link spans remain in the new text.
            spb.clearSpans();
            if (null != contextRef && null != contextRef.get()) {
                for (URLSpan urlspan : urlspans) {
                    HtmlLinkSpan myURLSpan = new HtmlLinkSpan(contextRef.get(), urlspan.getURL());
                    // Offsets come from the original Spannable sp, which still holds the spans;
                    // the copy has the same characters, so they line up. Example: a URLSpan over
                    // characters 4 to 10 becomes an HtmlLinkSpan over 4 to 10.
                    spb.setSpan(myURLSpan, sp.getSpanStart(urlspan), sp.getSpanEnd(urlspan), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                // Set only when the context is live; otherwise the original URLSpans stay in
                // place.
                textView.setText(spb);
            }
        }
    }

    /**
     * cancelable governs both the back key and outside touches. Unlike showOkDialogFull, the OK
     * button dismisses rather than cancels, so no OnCancelListener fires.
     */
    public void showOkTextColorDialog(CharSequence tip, CharSequence okStr, int okColor,
                                      boolean cancelable, final OkDialogListener listener) {
        if (!checkActivityValid()) {
            Logger2.error(this, "showOkCancelDialog ActivityInvalid....");
            return;
        }

        if (dialog.isShowing()) {
            dialog.hide();
        }

        dialog = builder.create();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);

        dialog.show();

        // 控制窗体显示的内容

        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_ok_dialog);
        TextView messageView = (TextView) window.findViewById(R.id.message);
        if (!TextUtils.isEmpty(tip)) {
            messageView.setText(tip);
        }
        TextView okLink = (TextView) window.findViewById(R.id.btn_ok);
        // A color of 0 keeps the layout's color, as in showOkCancelColorDialog.
        if (okColor != 0) {
            okLink.setTextColor(okColor);
        }
        if (!TextUtils.isEmpty(okStr)) {
            okLink.setText(okStr);
        }
        okLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });
    }


    public void showOkDoubleTextDialog(CharSequence title, CharSequence content, boolean cancelable,
                                       boolean canclable, final OkDialogListener listener) {
        // The second flag, canclable, is the outside-touch flag. The empty okStr keeps the
        // layout's label.
        showOkDoubleTextDialogWithButton(title, content, "", cancelable, canclable, listener);
    }

    public void showOkDoubleTextDialogWithButton(CharSequence title, CharSequence content, CharSequence okStr,
                                                 boolean cancelable, boolean canclable, final OkDialogListener listener) {
        showOkDoubleTextDialogWithHtml(title, content, okStr, cancelable, canclable, listener, false);
    }

    public void showOkDoubleTextDialogWithHtml(CharSequence title, CharSequence content, CharSequence okStr,
                                               boolean cancelable, boolean canclable, final OkDialogListener listener,
                                               boolean showLink) {
        // Forwards with no content-click listener. A click on the content still cancels the
        // dialog.
        showOkDoubleTextDialogFull(title, content, okStr, cancelable, canclable, listener, null, showLink);
    }

    public void showOkDoubleTextDialogFull(CharSequence title, CharSequence content, CharSequence okStr,
                                           boolean cancelable, boolean canclable, final OkDialogListener listener,
                                           final TipTextListener textListener, boolean showLink) {
        // Fullest two-text OK dialog, with an optional content-click callback and optional HTML
        // links.
        if (!checkActivityValid()) {
            Logger2.error(this, "showOkDialog ActivityInvalid..");
            return;
        }
        if (dialog.isShowing()) {
            dialog.hide();
        }

        dialog = builder.create();

        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canclable);
        dialog.show();

        // 控制窗体显示的内容
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_ok_double_text_link_dialog);
        TextView titleView = (TextView) window.findViewById(R.id.message);
        TextView contentView = (TextView) window.findViewById(R.id.message_content);

        // With showLink, only String title and content are parsed as HTML. A non-String or empty
        // value is not set at all, so the layout text stays. The movement method and link
        // rewriting still run on both views.
        if (showLink) {
            if (!TextUtils.isEmpty(title) && title instanceof String) {
                String titleHtmlString = (String) title;
                titleView.setText(Html.fromHtml(titleHtmlString));
            }
            if (!TextUtils.isEmpty(content) && content instanceof String) {
                String contentHtmlString = (String) content;
                contentView.setText(Html.fromHtml(contentHtmlString));
            }

            titleView.setMovementMethod(LinkMovementMethod.getInstance());
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            linkifyUrls(titleView);
            linkifyUrls(contentView);
        } else {
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }

            if (!TextUtils.isEmpty(content)) {
                contentView.setText(content);
            }
        }

        // Any click on the content view cancels the dialog, even when textListener is null, and
        // then notifies textListener if given.
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.cancel();
                if (textListener != null) {
                    textListener.onClick();
                }
            }
        });
        TextView okLink = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(okStr)) {
            okLink.setText(okStr);
        }
        // OK cancels rather than dismisses, so an OnCancelListener would fire too, then onOk runs.
        okLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.cancel();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });
    }

    /**
     * Same flow as showOkDoubleTextDialogFull, plus separate alignment for title and content.
     */
    public void showOkDoubleTextGravityDialog(CharSequence title, CharSequence content, CharSequence okStr,
                                              boolean cancelable, boolean canclable, final OkDialogListener listener,
                                              final TipTextListener textListener, boolean showLink,
                                              boolean isTitleCentered, boolean isContentCentered) {
        if (!checkActivityValid()) {
            Logger2.error(this, "showOkDialog ActivityInvalid..");
            return;
        }
        if (dialog.isShowing()) {
            dialog.hide();
        }

        dialog = builder.create();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canclable);
        dialog.show();

        // 控制窗体显示的内容
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_ok_double_text_link_dialog);
        TextView titleView = (TextView) window.findViewById(R.id.message);
        // Each flag gives full centering when true, and left alignment with vertical centering
        // when false.
        if (isTitleCentered) {
            titleView.setGravity(Gravity.CENTER);
        } else {
            titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        TextView contentView = (TextView) window.findViewById(R.id.message_content);
        if (isContentCentered) {
            contentView.setGravity(Gravity.CENTER);
        } else {
            contentView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        if (showLink) {
            if (!TextUtils.isEmpty(title) && title instanceof String) {
                String titleHtmlString = (String) title;
                titleView.setText(Html.fromHtml(titleHtmlString));
            }
            if (!TextUtils.isEmpty(content) && content instanceof String) {
                String contentHtmlString = (String) content;
                contentView.setText(Html.fromHtml(contentHtmlString));
            }

            titleView.setMovementMethod(LinkMovementMethod.getInstance());
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            linkifyUrls(titleView);
            linkifyUrls(contentView);
        } else {
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }

            if (!TextUtils.isEmpty(content)) {
                contentView.setText(content);
            }
        }

        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.cancel();
                if (textListener != null) {
                    textListener.onClick();
                }
            }
        });
        TextView okLink = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(okStr)) {
            okLink.setText(okStr);
        }
        okLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.cancel();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });
    }

    /**
     * 文本内容居中对齐
     *
     * @param message
     * @param isCancelable
     * @param isCanceledOnTouchOutside
     * @param listener
     * @see DialogLinkManager#showOkContentTextDialogFull(CharSequence, CharSequence, boolean, boolean, OkDialogListener, TipTextListener, boolean, boolean)
     */
    public void showOkContentTextDialog(CharSequence message, boolean isCancelable,
                                        boolean isCanceledOnTouchOutside, final OkDialogListener listener) {
        // Forwards with an empty OK label, no content listener, plain text and centered content.
        showOkContentTextDialogFull(message, "", isCancelable, isCanceledOnTouchOutside, listener, null, false, true);
    }

    public void showOkContentTextDialogWithTitle(CharSequence message, CharSequence okStr,
                                                 boolean isCancelable, boolean isCanceledOnTouchOutside,
                                                 final OkDialogListener listener) {
        // Same as showOkContentTextDialog but with a caller-chosen OK label.
        showOkContentTextDialogFull(message, okStr, isCancelable, isCanceledOnTouchOutside, listener, null, false, true);
    }

    public void showOkContentTextDialogHtml(CharSequence message, CharSequence okStr,
                                            boolean isCancelable, boolean isCanceledOnTouchOutside,
                                            final OkDialogListener listener, boolean showLink) {
        // Same defaults, with showLink choosing HTML parsing and tappable links.
        showOkContentTextDialogFull(message, okStr, isCancelable, isCanceledOnTouchOutside, listener, null, showLink, true);
    }

    /**
     * 点击文本后关闭对话框并通知textListener
     *
     * @param message
     * @param okStr
     * @param cancelable
     * @param canclable
     * @param listener
     * @param textListener
     * @param showLink
     * @param isCentered
     */
    public void showOkContentTextDialogFull(CharSequence message, CharSequence okStr,
                                            boolean cancelable, boolean canclable, final OkDialogListener listener,
                                            final TipTextListener textListener, boolean showLink, boolean isCentered) {
        // Single-text OK dialog. Back key, outside touch, content click and OK all close it by
        // cancel.
        if (!checkActivityValid()) {
            Logger2.error(this, "showOkDialog ActivityInvalid..");
            return;
        }
        if (dialog.isShowing()) {
            dialog.hide();
        }

        dialog = builder.create();

        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canclable);
        dialog.show();

        // 控制窗体显示的内容
        Window window = dialog.getWindow();
        // The layout has only a content view, so there is no title to set.
        window.setContentView(R.layout.layout_ok_content_text_link_dialog);
        TextView contentView = (TextView) window.findViewById(R.id.message_content);
        if (showLink) {
            // As in the two-text variant, a non-String message under showLink is not set, and the
            // layout text stays.
            if (!TextUtils.isEmpty(message) && message instanceof String) {
                String contentHtmlString = (String) message;
                contentView.setText(Html.fromHtml(contentHtmlString));
            }
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            linkifyUrls(contentView);
        } else {
            if (!TextUtils.isEmpty(message)) {
                contentView.setText(message);
            }
        }

        if (isCentered) {//文本中间对齐
            contentView.setGravity(Gravity.CENTER);
        } else {//文本左对齐
            contentView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        // A content click cancels the dialog and then notifies textListener, if one was given.
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.cancel();
                if (textListener != null) {
                    textListener.onClick();
                }
            }
        });
        TextView okLink = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(okStr)) {
            okLink.setText(okStr);
        }
        okLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.cancel();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });
    }

    /**
     * OK/Cancel dialog with a checkbox. title is set without an empty check; message only when
     * non-empty.
     */
    public void showNoMoreNoticeOkDialog(CharSequence title, CharSequence message,
                                         boolean isCancelable, boolean isCanceledOnTouchOutside,
                                         final NoMoreNoticeOkDialogListener listener) {
        if (!checkActivityValid()) {
            Logger2.error(this, "showNoMoreNoticeOkDialog ActivityInvalid....");
            return;
        }

        if (dialog.isShowing()) {
            dialog.hide();
        }

        dialog = builder.create();
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        dialog.show();

        // 控制窗体显示的内容

        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_ok_cancle_no_more_notice);
        TextView titleView = (TextView) window.findViewById(R.id.message);

        titleView.setText(title);

        final CheckBox checkBox = (CheckBox) window.findViewById(R.id.cb_no_more_notice);
        TextView contentView = (TextView) window.findViewById(R.id.message_content);
        if (!TextUtils.isEmpty(message)) {
            contentView.setText(message);
        }


        // The listener runs before dismissDialog and receives the checkbox state read at click
        // time.
        window.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onOk(checkBox.isChecked());
                }
                dismissDialog();
            }
        });
        window.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancel();
                }
                // Cancel also goes through dismissDialog, so nothing is dismissed while the
                // Activity is finishing.
                dismissDialog();
            }
        });

    }

    /**
     * onOk carries the checkbox state. Neither method is called when the dialog is closed with the
     * back key or an outside touch.
     */
    public interface NoMoreNoticeOkDialogListener {
        public void onOk(boolean isChecked);

        public void onCancel();
    }

    /**
     * 请求简单的Number文本输入，
     * 精简风格，输入框焦点直接弹键盘
     *
     * @param hint
     * @param isCancelable
     * @param isCanceledOnTouchOutside
     * @param maxLength
     * @param listener
     */
    public void showSimpleNumberInputDialog(String hint, boolean isCancelable, boolean isCanceledOnTouchOutside,
                                            int maxLength, final InputDialogListener listener) {
        // Minimal numeric input that never closes itself on OK or DONE; the caller closes it, for
        // example with hideSoftInputAndDismiss.
        if (!checkActivityValid()) {
            Logger2.error(this, "showSimpleNumberInputDialog ActivityInvalid....");
            return;
        }

        if (dialog.isShowing()) {
            dialog.hide();
        }

        // Checked again because the Dialog constructor below needs the live context directly, not
        // through the builder.
        if (contextRef == null || contextRef.get() == null) {
            return;
        }

        // A plain Dialog with its own style instead of a builder dialog, so the AlertDialog
        // content handling does not apply.
        dialog = new Dialog(
                contextRef.get(),
                R.style.Dialog_Simple_Number_Input);

        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        dialog.show();

        // 控制窗体显示的内容
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_link_input_number);
        // In landscape the window is made fullscreen, matching a fullscreen host in that
        // orientation.
        if (Configuration.ORIENTATION_LANDSCAPE == contextRef.get().getResources().getConfiguration().orientation) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // An always-visible soft input plus adjust-resize keeps the keyboard up and resizes the
        // window around it instead of letting it cover the field.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        // Tapping the root area reports cancel but does not close the dialog; closing is left to
        // the caller.
        window.findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cancel();
                }
            }
        });

        final EditText etInput = (EditText) window.findViewById(R.id.et_input_text);

        if (!TextUtils.isEmpty(hint)) {
            etInput.setHint(hint);
        }

        // setFilters replaces any filters the layout declared. The cap counts characters:
        // maxLength 6 stops input after six characters.
        etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        // DONE reports the text through confirm without closing. The return value is ignored, and
        // returning false lets the IME's default DONE handling run as well.
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (listener != null) {
                        String inputText = etInput.getText().toString();
                        listener.confirm(inputText);
                    }
                }
                return false;
            }
        });

        // Posting to the view runs after the current layout pass and 100 ms later, once the field
        // is on screen. The context is read from the weak reference only when the Runnable runs.
        etInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                // show input view
                KeyboardUtils.showSoftInput((Activity) contextRef.get(),
                        etInput);
            }
        }, 100);


        // OK also only reports through confirm and leaves the dialog open.
        window.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    String inputText = etInput.getText().toString();
                    listener.confirm(inputText);
                }
            }
        });

        // The back key or an outside touch, when allowed, cancels the dialog and reports cancel.
        // The root-area tap above reports cancel without cancelling.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.cancel();
                }
            }
        });

    }

    /**
     * 隐藏软键盘，并dismiss当前dialog
     */
    public void hideSoftInputAndDismiss() {
        // Acts only for Activity contexts; for any other context neither the keyboard hide nor the
        // dismiss happens. The focused view passed to KeyboardUtils may be null.
        if (contextRef != null && contextRef.get() != null && dialog != null && dialog.getWindow() != null) {
            if (contextRef.get() instanceof Activity) {
                KeyboardUtils.hideSoftInput((Activity) contextRef.get(), dialog.getCurrentFocus());
                dismissDialog();
            }
        }
    }

    /**
     * 从顶部弹出的双行文本OkCancel对话框，横屏时调整布局
     *
     * @param title
     * @param content
     * @param ok
     * @param cancel
     * @param cancelable
     * @param listener
     */
    public void showOkCancelTwoTextDialogFromTop(CharSequence title, CharSequence content, CharSequence ok, CharSequence cancel,
                                                 boolean cancelable, final OkCancelDialogListener listener) {
        // Top-anchored two-text OK/Cancel dialog whose style, height, margins and button widths
        // depend on the orientation at call time.
        if (!checkActivityValid()) {
            Logger2.error(this, "showOkCancelTwoTextDialogFromTop ActivityInvalid....");
            return;
        }

        if (dialog.isShowing()) {
            // A still-showing dialog is dismissed, not hidden, before the field is replaced.
            dialog.dismiss();
        }
        // The style is chosen from the orientation at call time. Rotating while the dialog is open
        // does not re-run this choice.
        if (contextRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialog = new Dialog(contextRef.get(), R.style.fullscreen_dialog);
        } else {
            dialog = new Dialog(contextRef.get(), R.style.not_fullscreen_dialog);
        }
        // 设置显示时可否用返回键删除或取消。
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        // 显示
        dialog.show();

        // 控制窗体显示的内容
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.DialogAnimationTop);
        // Attributes change after show(): top gravity and full width. In landscape the height
        // comes from a dimension resource; in portrait it stays as the style gives it.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.TOP;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        if (contextRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            wl.height = contextRef.get().getResources().getDimensionPixelSize(R.dimen.bg_start_live_preview_close_landscape_height);
        }
        window.setAttributes(wl);
        window.setContentView(R.layout.layout_ok_cancel_double_text2_link_dialog);
        LinearLayout rlButton = (LinearLayout) window.findViewById(R.id.live_btn_layout);
        TextView titleV = (TextView) window.findViewById(R.id.message);
        // The title view is made visible only when there is a title, so the layout can keep it
        // hidden otherwise. Its landscape top margin is adjusted only in that case.
        if (!TextUtils.isEmpty(title)) {
            titleV.setVisibility(View.VISIBLE);
            titleV.setText(title);
            if (contextRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleV.getLayoutParams();
                params.topMargin = contextRef.get().getResources().getDimensionPixelSize(R.dimen.bg_start_live_preview_close_landscape_text1_top_height);
                titleV.setLayoutParams(params);
            }
        }
        TextView content2 = (TextView) window.findViewById(R.id.message_content);
        if (!TextUtils.isEmpty(content)) {
            // With no title, the content takes a top margin of its own, with separate dimensions
            // for landscape and portrait.
            if (TextUtils.isEmpty(title)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content2.getLayoutParams();
                if (contextRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    params.topMargin = contextRef.get().getResources().getDimensionPixelSize(R.dimen.bg_start_live_preview_close_landscape_text2_top_height);
                } else {
                    params.topMargin = contextRef.get().getResources().getDimensionPixelSize(R.dimen.bg_start_live_preview_close_portrait_text_top_height);
                }
                content2.setLayoutParams(params);
            }
            // The content view, like the title, becomes visible only when it has text.
            content2.setVisibility(View.VISIBLE);
            content2.setText(content);
        }
        TextView okV = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(ok)) {
            okV.setText(ok);
        }
        okV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });
        TextView cancelV = (TextView) window.findViewById(R.id.btn_cancel);
        // Landscape replaces weight-based sharing with a fixed width for both buttons, centers
        // them horizontally and adds a top margin to the button row.
        if (contextRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams rlParams = (LinearLayout.LayoutParams) rlButton.getLayoutParams();
            LinearLayout.LayoutParams okParams = (LinearLayout.LayoutParams) okV.getLayoutParams();
            LinearLayout.LayoutParams cancelParams = (LinearLayout.LayoutParams) cancelV.getLayoutParams();
            okParams.weight = 0;
            okParams.width = contextRef.get().getResources().getDimensionPixelSize(R.dimen.bg_start_live_preview_close_portrait_text_btn_width);
            cancelParams.width = contextRef.get().getResources().getDimensionPixelSize(R.dimen.bg_start_live_preview_close_portrait_text_btn_width);
            cancelParams.weight = 0;
            okV.setLayoutParams(okParams);
            cancelV.setLayoutParams(cancelParams);

            rlParams.topMargin = contextRef.get().getResources().getDimensionPixelSize(R.dimen.bg_start_live_preview_close_landscape_btn_top_height);
            rlButton.setLayoutParams(rlParams);
            rlButton.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        if (!TextUtils.isEmpty(cancel)) {
            cancelV.setText(cancel);
        }
        cancelV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * Top-anchored tip dialog with a title, a tip text and an OK button. slideFromTop false passes
     * resource id 0 instead of the top-slide animation style.
     */
    public void showOkTopTipsDialog(String title, String tips, boolean isCancelable, boolean slideFromTop,
                                    final OkDialogListener listener) {
        if (!checkActivityValid()) {
            Logger2.error(this, "showOkTopTips ActivityInvalid....");
            return;
        }

        if (dialog.isShowing()) {
            dialog.hide();
        }

        dialog = builder.create();
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(isCancelable);
        dialog.show();

        // 控制窗体显示的内容

        Window window = dialog.getWindow();
        window.setWindowAnimations(slideFromTop ? R.style.DialogAnimationTop : 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.TOP;
        // The width is the raw pixel width of the default display and is set before the layout.
        wl.width = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(wl);
        window.setContentView(R.layout.layout_ok_tip_top_dialog2);
        TextView titleView = (TextView) window.findViewById(R.id.title);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        TextView tipsView = (TextView) window.findViewById(R.id.message_tips);
        if (!TextUtils.isEmpty(tips)) {
            tipsView.setText(tips);
        }

        TextView okLink = (TextView) window.findViewById(R.id.btn_ok);

        // The OK label stays as the layout defines; only the click is wired, dismissing first and
        // then calling onOk.
        okLink.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });
    }

    /**
     * 显示通用样式的底部菜单对话框
     */
    public void showCommonPopupDialog(String title, List<ActionSheetItem> itemList, String cancelText, boolean isCancelable, boolean isCanceledOnTouchOutside) {
        // The content and item handling belong to BottomMenuDialog. This method only sets the two
        // cancel flags and shows it.
        if (!checkActivityValid()) {
            Logger2.error(this, "showCommonPopupDialog ActivityInvalid..");
            return;
        }

        if (dialog.isShowing()) {
            dialog.hide();
        }

        // Already guaranteed by checkActivityValid for this call; the reference is read again to
        // construct the dialog.
        if (null != contextRef && null != contextRef.get()) {
            dialog = new BottomMenuDialog(contextRef.get(), title, itemList, cancelText);
            dialog.setCancelable(isCancelable);
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
            dialog.show();
        }
    }

    /**
     * No Cancel button: exit_dismiss reports onExit and the content reports onMessageClick. The
     * listener's onCancel is never called from this dialog.
     */
    public void showOkDisDialog(CharSequence title, CharSequence content, CharSequence ok,
                                boolean canceledOnTouchOutside, boolean cancelable, final OkExitDialogListener listener) {
        if (!checkActivityValid()) {
            Logger2.error(this, "showOkDisDialog ActivityInvalid....");
            return;
        }

        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = builder.create();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();

        // 控制窗体显示的内容
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_ok_double_text_dis_link_dialog);
        TextView titleView = (TextView) window.findViewById(R.id.message);

        titleView.setText(title);

        TextView contentView = (TextView) window.findViewById(R.id.message_content);
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }

        // Content clicks notify without closing the dialog.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMessageClick();
                }
            }
        });
        TextView okLink = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(ok)) {
            okLink.setText(ok);
        }
        //按钮文字较长时，小屏幕上缩小字号
        if (ok.length() > 4) {
            if (contextRef != null && contextRef.get() != null) {
                if (contextRef.get().getResources().getDisplayMetrics().widthPixels <= 480) {
                    // Same resizing as the other dialogs: labels over four characters get 14sp at
                    // or below 480 pixels of width and 16sp above. ok must be non-null.
                    okLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    okLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            } else {
                okLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        okLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With a null listener, neither OK nor the exit view does anything.
                if (listener != null) {
                    dialog.dismiss();
                    listener.onOk();
                }
            }
        });

        View cancelLink = window.findViewById(R.id.exit_dismiss);
        cancelLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    dialog.dismiss();
                    listener.onExit();
                }
            }
        });
    }

    /**
     * Listener for the two dismiss-style dialogs. onCancel is used only by
     * showOkCancelDoubleTextDisDialog, and onMessageClick fires without closing the dialog.
     */
    public interface OkExitDialogListener {

        void onCancel();

        void onOk();

        void onExit();

        void onMessageClick();

    }

    /**
     * Note that cancel comes before ok in the parameters. Both must be non-null because their
     * lengths are read for resizing.
     */
    public void showOkCancelDoubleTextDisDialog(CharSequence titleV, CharSequence content, CharSequence cancel, CharSequence ok,
                                                boolean canceledOnTouchOutside, boolean cancelable, final OkExitDialogListener listener) {
        if (!checkActivityValid()) {
            Logger2.error(this, "showOkDisDialog ActivityInvalid....");
            return;
        }

        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = builder.create();
        // 设置显示时可否用返回键删除或取消。
        dialog.setCancelable(cancelable);

        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        dialog.show();

        // 控制窗体显示的内容
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_ok_cancel_double_text_dis_link_dialog);
        TextView title = (TextView) window.findViewById(R.id.message);
        if (!TextUtils.isEmpty(titleV)) {
            title.setText(titleV);
        }
        TextView contentView = (TextView) window.findViewById(R.id.message_content);
        // content is set without an empty check, so null clears the view.
        contentView.setText(content);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMessageClick();
                }
            }
        });

        TextView okLink = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(ok)) {
            okLink.setText(ok);
        }
        //按钮文字较长时，小屏幕上缩小字号
        if (ok.length() > 4) {
            if (contextRef != null && contextRef.get() != null) {
                if (contextRef.get().getResources().getDisplayMetrics().widthPixels <= 480) {
                    okLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    okLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            } else {
                okLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        okLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    dialog.dismiss();
                    listener.onOk();
                }
            }
        });

        View exitLink = window.findViewById(R.id.exit_dismiss);
        exitLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With a null listener, the exit view, OK and Cancel all do nothing.
                if (listener != null) {
                    dialog.dismiss();
                    listener.onExit();
                }
            }
        });

        TextView cancelLink = (TextView) window.findViewById(R.id.btn_cancel);
        cancelLink.setText(cancel);
        //按钮文字较长时，小屏幕上缩小字号
        if (cancel.length() > 4) {
            if (contextRef != null && contextRef.get() != null) {
                if (contextRef.get().getResources().getDisplayMetrics().widthPixels <= 480) {
                    cancelLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    cancelLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            } else {
                cancelLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        cancelLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    dialog.dismiss();
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * Uses the context argument instead of the managed one, and is always closable by the back key
     * and an outside touch.
     */
    public void showReportPopupDialog(Context context, int dialogStyle, long type, long item, String targetUid,
                                      String targetNick, String teenagerTips,
                                      Map<String, String> modules, ReportPopupDialog.ReportItemClickListener listener, DialogInterface.OnDismissListener onDismissListener) {
        if (!checkActivityValid()) {
            Logger2.error(this, "showReportPopupDialog ActivityInvalid....");
            return;
        }

        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = new ReportPopupDialog(context, dialogStyle, type, item, targetUid, targetNick, teenagerTips
                , modules, listener);

        // 设置显示时可用返回键删除或取消。
        dialog.setCancelable(true);

        dialog.setCanceledOnTouchOutside(true);
        // A null onDismissListener leaves the new dialog without a dismiss callback.
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();


    }

    /**
     * Lets the user pick one of up to three channels shown as radio rows. listener must be
     * non-null, because OK and Cancel call it without a check.
     */
    public void showChooseChannelDialog(Map<Uint32, String> bindChannels, ArrayList<BindChannelReason> bindChannelReasonList, final OkCancelWithLongDialogListener listener, final View.OnClickListener close) {
        if (!checkActivityValid()) {
            Logger2.error(this, "showOkCancelDialog ActivityInvalid....");
            return;
        }
        // haveReason picks the data source: the reason list when it is non-null, otherwise the
        // bindChannels map. A non-null but empty list shows no rows.
        boolean haveReason = false;
        if (bindChannelReasonList != null) {
            haveReason = true;
        }

        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = builder.create();
        // Neither the back key nor an outside touch closes it; only OK, Cancel or the close icon
        // do.
        dialog.setCancelable(false);

        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

        // 控制窗体显示的内容
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_mobile_choose_channel_dialog);
        final RadioGroup radioGroup = (RadioGroup) window.findViewById(R.id.rg_choose_channel);

        final RadioButton rb1 = (RadioButton) window.findViewById(R.id.rb_channel1);
        final RadioButton rb2 = (RadioButton) window.findViewById(R.id.rb_channel2);
        final RadioButton rb3 = (RadioButton) window.findViewById(R.id.rb_channel3);
        final TextView okLink = (TextView) window.findViewById(R.id.btn_ok);
        final TextView cancelLink = (TextView) window.findViewById(R.id.btn_cancel);
        final ImageView ivClose = (ImageView) window.findViewById(R.id.iv_close);

        View channelView1 = window.findViewById(R.id.view_2);
        final View channelView2 = window.findViewById(R.id.view_3);

        final boolean finalHaveReason = haveReason;
        // The first check enables OK. If Cancel is hidden because three rows were filled, OK spans
        // the bottom with the bottom-corner background and the content divider is hidden.
        // Otherwise the divider is narrowed to 140 dp and OK gets its normal background.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                okLink.setTextColor(Color.parseColor("#333333"));
                if (cancelLink.getVisibility() == View.GONE || cancelLink.getVisibility() == View.INVISIBLE) {
                    window.findViewById(R.id.ok_cancle_content_divider)
                            .setVisibility(View.GONE);
                    okLink.setBackgroundResource(R.drawable.selector_mobile_choose_channel_ok_bottom_corner);
                } else {
                    // Example: on a 2.625 density screen, 140 dp gives 367.5 + 0.5 = 368 pixels.
                    window.findViewById(R.id.ok_cancle_content_divider).getLayoutParams().width = dpToPx(window.getContext(), 140);
                    okLink.setBackgroundResource(R.drawable.selector_mobile_choose_channel_ok);
                }

                //设置okLink可以点击
                okLink.setClickable(true);
            }
        });

        okLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With reasons, the id comes from the list entry at the checked row's index.
                // Without reasons, it is parsed from the radio text, which for selectable rows is
                // the map key alone.
                long channelNo = 0;
                try {
                    if (radioGroup.getCheckedRadioButtonId() == R.id.rb_channel1) {
                        channelNo = finalHaveReason == true ? bindChannelReasonList.get(0).channelId : Long.parseLong(rb1.getText().toString());
                    } else if (radioGroup.getCheckedRadioButtonId() == R.id.rb_channel2) {
                        channelNo = finalHaveReason == true ? bindChannelReasonList.get(1).channelId : Long.parseLong(rb2.getText().toString());
                    } else if (radioGroup.getCheckedRadioButtonId() == R.id.rb_channel3) {
                        channelNo = finalHaveReason == true ? bindChannelReasonList.get(2).channelId : Long.parseLong(rb3.getText().toString());
                    }
                    // The long is boxed to Long for the listener.
                    listener.onOk(channelNo);
                } catch (NumberFormatException e) {
                    Log.e("DialogLinkManager", "printStackTrace", e);
                }

                dialog.dismiss();
            }
        });
        // setOnClickListener makes a view clickable, so OK is made unclickable only after it. It
        // stays so until a radio button is checked.
        okLink.setClickable(false);


        cancelLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // onCancel runs before the dialog closes.
                listener.onCancel();
                dialog.dismiss();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The close icon dismisses first and then forwards the click to close, if given;
                // the listener is not called.
                dialog.dismiss();
                if (close != null) {
                    close.onClick(view);
                }
            }
        });

        // Fills at most three rows from the reason list in order. A reason of "0" marks a
        // selectable row showing displayChannelId. Any other reason shows that reason text as a
        // disabled row with no radio circle.
        if (haveReason) {
            int i = 0;
            for (BindChannelReason bindChannelReason : bindChannelReasonList) {
                // Null entries are skipped without using up a row index.
                if (bindChannelReason != null) {
                    if (bindChannelReason.reason.equals("0")) {
                        switch (i) {
                            case 0:
                                rb1.setTextColor(Color.parseColor("#333333"));
                                rb1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                rb1.setVisibility(View.VISIBLE);
                                rb1.setText(String.valueOf(bindChannelReason.displayChannelId));
                                rb1.setButtonDrawable(dialog.getContext().getResources().getDrawable(R.drawable.definition_selector));
                                break;

                            case 1:
                                rb2.setTextColor(Color.parseColor("#333333"));
                                rb2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                rb2.setVisibility(View.VISIBLE);
                                rb2.setText(String.valueOf(bindChannelReason.displayChannelId));
                                rb2.setButtonDrawable(dialog.getContext().getResources().getDrawable(R.drawable.definition_selector));
                                // A second row reveals the first separator view between rows.
                                channelView1.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                rb3.setTextColor(Color.parseColor("#333333"));
                                rb3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                rb3.setVisibility(View.VISIBLE);
                                rb3.setText(String.valueOf(bindChannelReason.displayChannelId));
                                rb3.setButtonDrawable(dialog.getContext().getResources().getDrawable(R.drawable.definition_selector));
                                channelView2.setVisibility(View.VISIBLE);
                                // A third row hides the Cancel button and its divider, leaving OK
                                // alone at the bottom.
                                cancelLink.setVisibility(View.GONE);
                                window.findViewById(R.id.ok_cancle_divider)
                                        .setVisibility(View.GONE);
                                break;
                        }
                    } else {
                        switch (i) {
                            case 0:
                                rb1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                rb1.setText(bindChannelReason.reason);
                                rb1.setTextColor(Color.parseColor("#999999"));
                                rb1.setVisibility(View.VISIBLE);
                                rb1.setButtonDrawable(null);
                                // Making the row unclickable keeps it from ever being checked, so
                                // OK never resolves a disabled row.
                                rb1.setClickable(false);
                                break;
                            case 1:
                                rb2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                rb2.setText(bindChannelReason.reason);
                                rb2.setTextColor(Color.parseColor("#999999"));
                                rb2.setVisibility(View.VISIBLE);
                                rb2.setButtonDrawable(null);
                                rb2.setClickable(false);
                                channelView1.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                rb3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                rb3.setText(bindChannelReason.reason);
                                rb3.setTextColor(Color.parseColor("#999999"));
                                rb3.setVisibility(View.VISIBLE);
                                rb3.setButtonDrawable(null);
                                rb3.setClickable(false);
                                channelView2.setVisibility(View.VISIBLE);
                                cancelLink.setVisibility(View.GONE);
                                window.findViewById(R.id.ok_cancle_divider)
                                        .setVisibility(View.GONE);
                                break;

                        }
                    }
                    i++;
                    // Stops after three filled rows, because the layout has only three radio
                    // buttons.
                    if (i >= 3) {
                        break;
                    }
                }
            }
        } else {
            int i = 0;
            // Map iteration order decides which key goes to which row. Example: entries 10 with
            // "0" and 20 with "x" give a selectable row "10" and a disabled row "20" over "x",
            // with the first separator shown. There is no cap here: entries past the third only
            // advance i, and the switch ignores them.
            for (Map.Entry<Uint32, String> entry : bindChannels.entrySet()) {
                Logger2.info(this, "onGetAnchorChAuth key= " + entry.getKey() + " and value= " + entry.getValue());
                if (entry.getValue().equals("0")) {
                    switch (i) {
                        case 0:
                            rb1.setTextColor(Color.parseColor("#333333"));
                            rb1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            rb1.setVisibility(View.VISIBLE);
                            rb1.setText(entry.getKey().toString());
                            rb1.setButtonDrawable(dialog.getContext().getResources().getDrawable(R.drawable.definition_selector));
                            break;

                        case 1:
                            rb2.setTextColor(Color.parseColor("#333333"));
                            rb2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            rb2.setVisibility(View.VISIBLE);
                            rb2.setText(entry.getKey().toString());
                            rb2.setButtonDrawable(dialog.getContext().getResources().getDrawable(R.drawable.definition_selector));
                            channelView1.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            rb3.setTextColor(Color.parseColor("#333333"));
                            rb3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            rb3.setVisibility(View.VISIBLE);
                            rb3.setText(entry.getKey().toString());
                            rb3.setButtonDrawable(dialog.getContext().getResources().getDrawable(R.drawable.definition_selector));
                            channelView2.setVisibility(View.VISIBLE);
                            cancelLink.setVisibility(View.GONE);
                            window.findViewById(R.id.ok_cancle_divider)
                                    .setVisibility(View.GONE);
                            break;
                    }
                } else {
                    switch (i) {
                        case 0:
                            rb1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            // Disabled rows show the key and value on two lines. Only rows whose
                            // value is "0" show the bare key, which the OK handler can parse.
                            rb1.setText(entry.getKey().toString() + "\n" + entry.getValue());
                            rb1.setTextColor(Color.parseColor("#999999"));
                            rb1.setVisibility(View.VISIBLE);
                            rb1.setButtonDrawable(null);
                            rb1.setClickable(false);
                            break;
                        case 1:
                            rb2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            rb2.setText(entry.getKey().toString() + "\n" + entry.getValue());
                            rb2.setTextColor(Color.parseColor("#999999"));
                            rb2.setVisibility(View.VISIBLE);
                            rb2.setButtonDrawable(null);
                            rb2.setClickable(false);
                            channelView1.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            rb3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            rb3.setText(entry.getKey().toString() + "\n" + entry.getValue());
                            rb3.setTextColor(Color.parseColor("#999999"));
                            rb3.setVisibility(View.VISIBLE);
                            rb3.setButtonDrawable(null);
                            rb3.setClickable(false);
                            channelView2.setVisibility(View.VISIBLE);
                            cancelLink.setVisibility(View.GONE);
                            window.findViewById(R.id.ok_cancle_divider)
                                    .setVisibility(View.GONE);
                            break;
                    }
                }
                i++;
            }
        }
    }

    private int dpToPx(Context context, float dp) {
        // A null context returns dp truncated, as if the density were 1. Otherwise the result is
        // rounded half up: 140 dp at density 3 gives 420.5, truncated to 420.
        if (context == null)
            return (int) dp;
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (density * dp + 0.5f);
    }


    public void showChooseChannelDialogDefault(Map<Uint32, String> channels, final OkCancelWithLongDialogListener listener, final View.OnClickListener close) {
        // Passes null reasons, so the rows are built from the map.
        showChooseChannelDialog(channels, null, listener, close);

    }

    /**
     * Callbacks for the channel dialog. onOk receives the chosen channel id boxed as Long.
     */
    public interface OkCancelWithLongDialogListener {

        public void onCancel();

        public void onOk(Long chanelNo);

    }

    /**
     * onCancel and onOk are called only from their buttons, never when the dialog is closed by the
     * back key or an outside touch.
     */
    public interface OkCancelDialogListener {

        public void onCancel();

        public void onOk();

    }

    /**
     * Called after a content click has already cancelled the dialog.
     */
    public interface TipTextListener {
        void onClick();
    }

    /**
     * Called after the OK button has closed the dialog.
     */
    public interface OkDialogListener {
        void onOk();
    }

    /**
     * Here isCentered applies to the content view, not the title, and tip3 is the OK label. tip3
     * and cancel must be non-null because their lengths are read.
     */
    public void showTitleMessageClickableOkCancelDialogCentered(final CharSequence tip, final boolean isCentered, final CharSequence tip2, final CharSequence tip3, final CharSequence cancel,
                                                                final boolean canceledOnTouchOutside, final boolean cancelable, final OkCancelDialogListener listener) {
        if (!checkActivityValid()) {
            Logger2.error(this, "showTitleMessageClickableOkCancelDialog ActivityInvalid....");
            return;
        }

        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = builder.create();
        // 设置显示时可否用返回键删除或取消。
        dialog.setCancelable(cancelable);

        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        dialog.show();

        // 控制窗体显示的内容
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_ok_cancel_double_text_link_dialog);
        TextView title = (TextView) window.findViewById(R.id.message);
        if (!TextUtils.isEmpty(tip)) {
            title.setText(tip);
        }

        TextView content = (TextView) window.findViewById(R.id.message_content);
        // Centered true centers the content fully. False aligns it left with vertical centering.
        if (isCentered) {
            content.setGravity(Gravity.CENTER);
        } else {
            content.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        if (!TextUtils.isEmpty(tip2)) {
            content.setText(tip2);
        }

        TextView okLink = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(tip3)) {
            okLink.setText(tip3);
        }

        //按钮文字较长时，小屏幕上缩小字号
        if (tip3.length() > 4) {
            // Labels over four characters get 14sp at or below 480 pixels of width and 16sp above.
            if (contextRef != null && contextRef.get() != null) {
                if (contextRef.get().getResources().getDisplayMetrics().widthPixels <= 480) {
                    okLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    okLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            } else {
                okLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        okLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A null listener makes both buttons inert; closing then depends on the back key
                // or outside touch, if enabled.
                if (listener != null) {
                    dialog.dismiss();
                    listener.onOk();
                }
            }
        });

        TextView cancelLink = (TextView) window.findViewById(R.id.btn_cancel);
        if (!TextUtils.isEmpty(cancel)) {
            cancelLink.setText(cancel);
        }
        //按钮文字较长时，小屏幕上缩小字号
        if (cancel.length() > 4) {
            if (contextRef != null && contextRef.get() != null) {
                if (contextRef.get().getResources().getDisplayMetrics().widthPixels <= 480) {
                    cancelLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    cancelLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            } else {
                cancelLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        cancelLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    dialog.dismiss();
                    listener.onCancel();
                }
            }
        });
    }
}
