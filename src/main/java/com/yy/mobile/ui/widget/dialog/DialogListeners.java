package com.yy.mobile.ui.widget.dialog;

/**
 * The listeners of {@link DialogManager} under the names the recharge page uses.
 */
public final class DialogListeners {

    private DialogListeners() {
    }

    public interface OkCancelListener extends DialogManager.ConfirmListener {
    }

    public interface OkListener extends DialogManager.SingleActionListener {
    }

    public interface InputListener extends DialogManager.DialogInputListener {
    }
}
