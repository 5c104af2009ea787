/*
 * Activity that starts the push stack when it is created. It starts PushLog's runnable on a named
 * thread, initializes the log, and only then calls PushMgr's init and SDK registration, so their
 * log calls are captured. It then reports a successful start to metrics and to the event reporter.
 */
package com.yy.pushsvc.impl;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.GTServiceManager;
import com.yy.pushsvc.PushMgr;
import com.yy.pushsvc.report.PushReporter;
import com.yy.pushsvc.util.PushLog;

public class KeepAliveActivity extends Activity {
    private static final String TAG = "KeepAliveActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GTServiceManager.bgp().bgz(this);

        Log.e(TAG, "onCreate: KeepAliveActivity");

        // PushLog.inst() is a Runnable. Its run loop gets a thread named for easy identification,
        // and the thread is started before init.
        Thread thread = new Thread(PushLog.inst());
        thread.setName("YY_Push_SrvLog");
        thread.start();

        PushLog.inst().init(this);

        PushLog.inst().log("KeepAliveActivity, onCreate: start pushservice from KeepAliveActivity.");

        PushMgr.getInstace().init(this);
        PushMgr.getInstace().RegisterUmengSdk(this);
        PushLog.inst().log("KeepAliveActivity, onCreate: has already start pushservice");
        PushReporter.getInstance().newReportReturnCodeToMetrics("GeTuiStartActivityState", "StartActivitySuccess");
        PushReporter.getInstance().newReportSucEvtToHiido(0L, "StartActivityEventId", null);
    }
}
