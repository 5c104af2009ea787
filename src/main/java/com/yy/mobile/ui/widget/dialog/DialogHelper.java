package com.yy.mobile.ui.widget.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * Content of a {@link PagerDialog}: builds its view for the dialog, and closes it.
 */
public interface DialogHelper {

    View getContentView(Dialog dialog);

    void dismiss();
}
