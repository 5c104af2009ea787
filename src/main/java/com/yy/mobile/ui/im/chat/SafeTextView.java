/*
 * Editable text widget with the same behaviour as SafeEditText. It extends EditText, logs its
 * constructors under the tag SafeEditText, and catches any Throwable from performLongClick,
 * logging it and returning false.
 */
package com.yy.mobile.ui.im.chat;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.yy.mobile.util.log.Logger2;

public class SafeTextView extends EditText {
    private static final String TAG = "SafeEditText";

    public SafeTextView(Context context) {
        super(context);
        Logger2.debug(TAG, "SafeEditText1 ");
    }

    public SafeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Logger2.debug(TAG, "SafeEditText2");
    }

    public SafeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Logger2.debug(TAG, "SafeEditText3");
    }

    @TargetApi(21)
    public SafeTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Logger2.debug(TAG, "SafeEditText4");
    }

    /**
     * If super.performLongClick throws, the error is logged and false is returned in place of the
     * exception.
     */
    @Override
    public boolean performLongClick() {
        boolean result = false;
        try {
            Logger2.debug(TAG, "performLongClick");
            result = super.performLongClick();
        } catch (Throwable e) {
            Logger2.logThrowable(this, e);
        }
        return result;
    }
}
