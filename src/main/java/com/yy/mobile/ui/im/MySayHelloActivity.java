/*
 * Activity that puts a MySayHelloFragment into its R.id.uy container on first creation only. On
 * recreation the fragment manager restores the existing fragment, so skipping showFragment avoids
 * adding a duplicate.
 */
package com.yy.mobile.ui.im;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;

public class MySayHelloActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.df);
        if (savedInstanceState == null) {
            showFragment();
        }
    }

    private void showFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = MySayHelloFragment.newInstance();
        transaction.replace(R.id.uy, fragment, "MY_SAY_HELLO_ACTIVITY_TAG");
        // The commit is allowed even after state is saved, and executing the pending transactions
        // attaches the fragment before showFragment returns.
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }
}
