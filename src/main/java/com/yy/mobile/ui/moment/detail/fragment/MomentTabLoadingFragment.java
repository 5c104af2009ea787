package com.yy.mobile.ui.moment.detail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.framework.R;
import com.yy.mobile.ui.common.LoadListenerFragment;

/**
 * Status page of a moment detail tab (forwards, comments, likes) while its list loads.
 */
public class MomentTabLoadingFragment extends LoadListenerFragment {

    public static MomentTabLoadingFragment newInstance() {
        return new MomentTabLoadingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return statusView(inflater, container, true, 0, getString(R.string.status_loading));
    }
}
