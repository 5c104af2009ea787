/*
 * Hosts the forward-compose screen. On first creation it builds a ReferMomentFragment from the
 * launching intent and installs it under FRAGMENT_TAG; a full serialized moment is preferred over
 * a bare id. After recreation the fragment manager has already restored the tagged fragment, so
 * nothing is added.
 */
package com.yy.mobile.ui.moment.refer;

import android.os.Bundle;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.garvato.core.moment.MomentInfo;

public class ReferMomentActivity extends BaseActivity {

    public static final String KEY_MOMENT_ID = "moment_id";
    public static final String KEY_MOMENT_INFO = "moment_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dc);
        ReferMomentFragment fragment = (ReferMomentFragment) getSupportFragmentManager().findFragmentByTag(ReferMomentFragment.FRAGMENT_TAG);
        if (fragment == null) {
            // The full moment is checked first, so if both extras are present the id is ignored.
            if (getIntent().hasExtra(KEY_MOMENT_INFO)) {
                fragment = ReferMomentFragment.newInstance((MomentInfo) getIntent().getSerializableExtra(KEY_MOMENT_INFO));
            } else if (getIntent().hasExtra(KEY_MOMENT_ID)) {
                // The default of 0 applies only when the extra holds no long value.
                fragment = ReferMomentFragment.newInstance(getIntent().getLongExtra(KEY_MOMENT_ID, 0));
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.ti, fragment, ReferMomentFragment.FRAGMENT_TAG).commitAllowingStateLoss();
        }

    }


}
