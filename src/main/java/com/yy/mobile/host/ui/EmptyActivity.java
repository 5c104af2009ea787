/*
 * An activity with no layout of its own that calls UrgentRun.ensureRun() before the framework's
 * onCreate runs.
 */
package com.yy.mobile.host.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.yy.mobile.host.UrgentRun;

public class EmptyActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UrgentRun.ensureRun();
        super.onCreate(savedInstanceState);
    }
}
