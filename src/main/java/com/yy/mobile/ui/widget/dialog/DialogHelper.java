package com.yy.mobile.ui.widget.dialog;

import android.view.View;

/**
 * Content of a {@link PagerDialog}: builds its view and is told when the dialog goes away.
 */
public interface DialogHelper {

    View getContentView();

    void dismiss();
}
