package com.yy.mobile.ui.widget.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A panel shown in place of the soft keyboard by {@link KeyboardSelectLayout}, told when it is set
 * up, shown (with the layout it is shown in) and hidden.
 */
public abstract class BaseKeyboardView extends RelativeLayout {

    public BaseKeyboardView(Context context) {
        super(context);
    }

    public abstract void onKeyboardInit();

    public abstract void onKeyboardHide();

    public abstract void onKeyboardShow(View parent);
}
