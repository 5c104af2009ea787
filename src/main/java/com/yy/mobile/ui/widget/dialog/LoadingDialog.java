package com.yy.mobile.ui.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A loading dialog with a message that closes itself when the time given runs out.
 */
public class LoadingDialog extends ProgressDialog {

    private final long timeout;
    private final Runnable timeoutDismiss = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public LoadingDialog(Context context, String message, long timeoutMillis) {
        super(context);
        this.timeout = timeoutMillis;
        setMessage(message);
        setIndeterminate(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        getWindow().getDecorView().removeCallbacks(timeoutDismiss);
        if (timeout > 0) {
            getWindow().getDecorView().postDelayed(timeoutDismiss, timeout);
        }
    }

    @Override
    public void dismiss() {
        if (getWindow() != null) {
            getWindow().getDecorView().removeCallbacks(timeoutDismiss);
        }
        if (isShowing()) {
            super.dismiss();
        }
    }
}
