/*
 * Shows a user's channel list by hosting a MyChannelFragment for the uid passed in the intent. The
 * title text depends on whether that uid is the logged-in user's id.
 */
package com.yy.mobile.ui.profile.personal;

import android.os.Bundle;
import android.view.View;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.garvato.core.CoreManager;

public class ChannelListActivity extends BaseActivity {

    public static final String EXTRA_UID_KEY = "bundle_uid";
    private long uid = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c8);

        if (getIntent() != null) {
            // uid stays 0 when there is no intent or the extra is missing.
            uid = getIntent().getLongExtra(EXTRA_UID_KEY, 0);
        }

        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.ii);
        // Picks between the two title strings by comparing the uid with the signed-in user's id.
        if (uid == CoreManager.getAuthCore().getUserId()) {
            titleBar.setTitlte(getResources().getString(R.string.aif));
        } else {
            titleBar.setTitlte(getResources().getString(R.string.aql));
        }
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        MyChannelFragment fragment = MyChannelFragment.newInstance(uid, "12005");
        // The fragment is added only when newInstance returns one; otherwise the container stays
        // empty.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.k8, fragment).commit();
        }
    }
}
