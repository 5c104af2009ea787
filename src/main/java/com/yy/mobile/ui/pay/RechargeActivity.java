/*
 * Shows the recharge screen inside a title-bar activity. onCreate reads the auto-recharge flag and
 * return-refresh value from the launching intent, sets up the title bar, then places a
 * RechareFragment built from those values in the container. The extras have to be read first
 * because the fragment arguments come from the fields they fill.
 */
package com.yy.mobile.ui.pay;

import android.os.Bundle;
import android.view.View;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;

public class RechargeActivity extends BaseActivity {

    private static final String RECHARGE_FRAGMENT_TAG = "recharge_fragment";

    public static final String EXTRA_AUTO_RECHARGE = "extra_auto_recharge";

    public static final String EXTRA_RETURN_REFRESH = "extra_return_refresh";

    public static final String PREF_IS_ALIPAY_LARGE_AMOUNT_RECHARGE = "pref_is_alipay_large_amount_recharge";

    private SimpleTitleBar titleBar;

    private boolean autoRecharge;

    private int returnRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.da);

        readIntentExtras();
        setupTitleBar();

        // Auto recharge is passed only on a fresh start; when savedInstanceState is present the
        // flag goes in as false, so a recreated activity does not request it again.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.tg,
                        RechareFragment.newInstance(autoRecharge && savedInstanceState == null, returnRefresh),
                        RECHARGE_FRAGMENT_TAG).commitAllowingStateLoss();
    }

    private void readIntentExtras() {
        // Without an intent both fields keep their defaults of false and 0.
        if (getIntent() != null) {
            autoRecharge = getIntent().getBooleanExtra(EXTRA_AUTO_RECHARGE, false);
            returnRefresh = getIntent().getIntExtra(EXTRA_RETURN_REFRESH, 0);
        }
    }

    private void setupTitleBar() {
        titleBar = (SimpleTitleBar) findViewById(R.id.tf);
        titleBar.setTitlte(getString(R.string.alq));
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
