/*
 * Component behavior for a bench popup: a BenchListener is set, and the popup is shown through a
 * given FragmentManager and tag, or hidden again.
 */
package com.yy.mobile.ui.basicfunction.bench;

import android.support.v4.app.FragmentManager;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBase;

public interface ICompeteBenchBehavior extends ComponentBase {

    void setListener(BenchListener benchListener);

    void showBenchPopupComponent(FragmentManager fragmentManager, String tag);

    void hideBenchPopupComponent();


}
