/*
 * Hosts the subscribe list for one user. onCreate reads the user id from the launching intent and
 * places a SubscribeFragment for that id into the layout's container under a fixed tag.
 */
package com.yy.mobile.ui.profile.subscribe;

import android.content.Intent;
import android.os.Bundle;

import com.dodola.rocoo.Hack;
import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.util.log.Logger2;

/**
 * 
 * My subscribe list page.
 *
 */
public class SubscribeActivity extends BaseActivity {

    public static final String EXTRA_UID = "extra_uid";
    static final String TAG_SUBSCRIBE_FRAGMENT = "tag_subscribe_fragment";

    private long uid;

    public SubscribeActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dt);

        Intent intent = getIntent();
        if (intent != null) {
            // Stays 0 when the extra is absent, and a null intent also leaves the field at 0.
            uid = intent.getLongExtra(EXTRA_UID, 0);
        }

        Logger2.info(this, "[dev] SubscribeActivity onCreate");

        SubscribeFragment frag = (SubscribeFragment) getSupportFragmentManager().findFragmentByTag(
            TAG_SUBSCRIBE_FRAGMENT);
        // After the activity is recreated, the fragment manager may already hold the tagged
        // fragment, so that one is reused instead of building a second.
        if (frag == null) {
            frag = SubscribeFragment.instance(uid, 0);
        }
        // commitAllowingStateLoss lets the replace run even after state has been saved, but then
        // the change may not be restored if the activity is rebuilt.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.ih, frag, TAG_SUBSCRIBE_FRAGMENT).commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
