package com.yy.mobile.ui.widget.listenkeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.yy.mobile.ui.utils.KeyboardVisibilityListener;

/**
 * A RelativeLayout that tells its listener when the soft keyboard shows or hides (from how much of
 * the window the keyboard covers).
 */
public class ListenIntoKeyboardShowOrHideRelativeLayout extends RelativeLayout {

    private KeyboardVisibilityListener visibility;

    public ListenIntoKeyboardShowOrHideRelativeLayout(Context context) {
        super(context);
    }

    public ListenIntoKeyboardShowOrHideRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyboardStateListener(final KeyboardStateListener listener) {
        if (visibility == null) {
            visibility = new KeyboardVisibilityListener(this);
        }
        visibility.addListener(new KeyboardVisibilityListener.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                listener.onKeyboardStateChanged(true);
            }

            @Override
            public void onKeyboardHidden() {
                listener.onKeyboardStateChanged(false);
            }
        });
    }
}
