package com.yy.mobile.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.framework.R;

/**
 * Status page when there are no live shows to list.
 */
public class NoMobileDataFragment extends LoadListenerFragment {

    public static NoMobileDataFragment newInstance() {
        return new NoMobileDataFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return statusView(inflater, container, R.drawable.status_icon_no_data, R.string.status_no_live);
    }
}
