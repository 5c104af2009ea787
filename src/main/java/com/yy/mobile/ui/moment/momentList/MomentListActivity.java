/*
 * Hosts one MomentListFragment in the qp container, chosen by the listType intent extra: type 0
 * gets a list built from userId and 0, and type 1 a list built from userId, reqUid, 1 and false.
 * readIntentExtras fills the three fields from the current intent, and onNewIntent stores the new
 * intent first, so a relaunch replaces the fragment with one built from the new extras.
 */
package com.yy.mobile.ui.moment.momentList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;

public class MomentListActivity extends BaseActivity {

    private long userId;
    private long reqUid;
    private int listType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv);

        // Missing extras default to -1 for userId and reqUid and to 0 for listType, so a launch
        // without listType shows the type 0 list.
        readIntentExtras();

        // Any listType other than 0 or 1 adds no fragment.
        switch (listType) {
            case 0:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.qp, MomentListFragment.newInstance(userId, 0)).commitAllowingStateLoss();
                break;
            case 1:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.qp, MomentListFragment.newInstance(userId, reqUid, 1, false)).commitAllowingStateLoss();
                break;
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent inside readIntentExtras return the new intent; without it the
        // old extras would be read again.
        setIntent(intent);

        readIntentExtras();

        switch (listType) {
            case 0:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.qp, MomentListFragment.newInstance(userId, 0)).commitAllowingStateLoss();
                break;
            case 1:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.qp, MomentListFragment.newInstance(userId, reqUid, 1, false)).commitAllowingStateLoss();
                break;
        }
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            userId = extras.getLong("userId", -1);
            reqUid = extras.getLong("reqUid", -1);
            listType = extras.getInt("listType", 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
