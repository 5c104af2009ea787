/*
 * A LinearLayout that stops logged-out users from touching its children. On a down event with no
 * login, it casts the Context given to its constructor to BaseActivity, shows the login dialog and
 * claims the gesture. In every other case it leaves touch handling to the children.
 */
package com.yy.mobile.ui.sharpgirls.basewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.yy.mobile.ui.BaseActivity;
import com.garvato.core.CoreManager;

public class InputContainner extends LinearLayout {
    private Context context;

    public InputContainner(Context context) {
        super(context);
        this.context = context;
    }

    public InputContainner(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Ask for login before letting a logged-out user interact with the input area
        if (!CoreManager.getAuthCore().isLogined()) {
            if (ev != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
                try {
                    ((BaseActivity) context).showLoginDialog();
                    // Returning true claims the whole gesture, so the children never receive it.
                    // If the cast or the dialog call throws, the exception is swallowed and the
                    // method falls through to false.
                    return true;
                } catch (Exception e) {
                }
            }

        }
        return false;
    }


}
