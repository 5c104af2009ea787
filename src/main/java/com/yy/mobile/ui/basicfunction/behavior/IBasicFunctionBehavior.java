/*
 * Component behavior that takes a float value for swipe alpha transformation.
 */
package com.yy.mobile.ui.basicfunction.behavior;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBase;

public interface IBasicFunctionBehavior extends ComponentBase {
    void transformSwipeAlpha(float transformation);
}
