/*
 * Hosts the forward-moment screen. It sets the layout, then posts a task to the activity handler
 * that puts a ShareMomentFragment into R.id.ti. That fragment is built from the MomentInfo
 * serialized in the launching intent under MOMENT_INFO_KEY.
 */
package com.yy.mobile.ui.moment.share;

import android.os.Bundle;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.garvato.core.moment.MomentInfo;

public class ShareMomentActivity extends BaseActivity {
    public static final String MOMENT_ID_KEY = "moment_id";
    public static final String MOMENT_INFO_KEY = "moment_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dk);
        // The transaction runs after onCreate returns. Because it replaces rather than adds, a
        // fragment restored in R.id.ti after recreation is swapped for a fresh instance built from
        // the intent.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.ti, ShareMomentFragment.newInstance(
                                (MomentInfo) getIntent().getSerializableExtra(MOMENT_INFO_KEY)), ShareMomentFragment.FRAGMENT_TAG)
                        .commitAllowingStateLoss();
            }
        });
    }
}
