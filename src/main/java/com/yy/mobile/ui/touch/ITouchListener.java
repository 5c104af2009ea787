/*
 * Component touch callbacks: a click on a view, a long click on a view that returns a boolean, and
 * a long click given as a MotionEvent.
 */
package com.yy.mobile.ui.touch;

import android.view.MotionEvent;
import android.view.View;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBase;

public interface ITouchListener extends ComponentBase {
    void componentOnClick(View v);
    boolean componentOnLongClick(View v);
    void componentOnLongClick(MotionEvent e);
}
