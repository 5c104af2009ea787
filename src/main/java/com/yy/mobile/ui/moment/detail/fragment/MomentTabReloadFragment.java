package com.yy.mobile.ui.moment.detail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.framework.R;
import com.yy.mobile.ui.common.LoadListenerFragment;

/**
 * Status page of a moment detail tab whose list failed to load: a tap loads it again.
 */
public class MomentTabReloadFragment extends LoadListenerFragment {

    public static MomentTabReloadFragment newInstance() {
        return new MomentTabReloadFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return statusView(inflater, container, false, R.drawable.status_icon_reload, getString(R.string.status_reload));
    }
}
