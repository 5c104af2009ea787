/*
 * Component contract for turning touch clickability on or off and attaching the touch listener.
 */
package com.yy.mobile.ui.touch;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBase;

public interface ITouchBehavior extends ComponentBase {
    void setTouchClickable(boolean clickable);
    void setTouchListener(ITouchListener listener);
}
