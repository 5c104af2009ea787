/*
 * Hosts the moment detail screen. On creation it sets MomentCore's shared tab position to 1,
 * reports a statistic event and attaches one MomentDetailFragment built from whichever moment
 * extra the intent carries. On destruction it re-dispatches MomentCore's current tab position
 * through CoreCallDispatcher with a null moment id.
 */
package com.yy.mobile.ui.moment.detail;

import android.os.Bundle;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.garvato.core.CoreManager;
import com.garvato.core.ServiceLocator;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.moment.IMomentClient;
import com.garvato.core.moment.MomentCore;
import com.garvato.core.statistic.StatisticCore;
import com.garvato.core.utils.CoreCallDispatcher;

public class MomentDetailActivity extends BaseActivity {
    public static final String EXTRA_MOMENT_INFO = "bundle_data_moment_info";
    public static final String EXTRA_MOMENT_ID = "moment_id";
    public static final String EXTRA_IS_FROM_COMMENT = "is_from_comment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1 is MomentDetailFragment.TAB_POSITION_COMMENT, which is also the fragment's default
        // tab, so core and fragment start on the same tab.
        CoreManager.getCore(MomentCore.class).setTabPosition(1);
        ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(),
                "50501", "0002");
        initView();

    }

    @Override
    protected void onDestroy() {
        int position = CoreManager.getCore(MomentCore.class).getTabPosition();
        CoreManager.getCore(MomentCore.class).setTabPosition(position);
        CoreManager.getCore(CoreCallDispatcher.class).dispatch(IMomentClient.class, "MomentBodyListTabPosition", position, null);
        super.onDestroy();
    }

    private void initView() {
        setContentView(R.layout.ct);
        // The lookup by tag finds a fragment the fragment manager restored after recreation, so a
        // second copy is not added on top of it.
        MomentDetailFragment fragment = (MomentDetailFragment) getSupportFragmentManager().findFragmentByTag(MomentDetailFragment.TAG);
        if (fragment == null) {
            // A full moment in the extras wins over a bare id. The whole extras bundle becomes the
            // fragment's arguments, so the fragment reads EXTRA_MOMENT_INFO from it directly.
            if (getIntent().hasExtra(EXTRA_MOMENT_INFO)) {
                fragment = MomentDetailFragment.newInstance(getIntent().getExtras());
            } else if (getIntent().hasExtra(EXTRA_MOMENT_ID)) {
                fragment = MomentDetailFragment.newInstance(getIntent().getStringExtra(EXTRA_MOMENT_ID));
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.qk, fragment, MomentDetailFragment.TAG).commitAllowingStateLoss();
        }
    }
}
