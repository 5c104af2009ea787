/*
 * Component behavior that exposes its UI as a support-library DialogFragment for the caller to
 * show.
 */
package com.yy.mobile.ui.basicfunction.livenotice.uicore;

import android.support.v4.app.DialogFragment;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBase;

public interface ILiveNoticeBehavior extends ComponentBase {
    DialogFragment getComponent();
}
