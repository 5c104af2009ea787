package com.yy.mobile.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.framework.R;

/**
 * Status page for an empty list.
 */
public class NoDataFragment extends LoadListenerFragment {

    public static NoDataFragment newInstance(int imageRes, int textRes) {
        NoDataFragment fragment = new NoDataFragment();
        fragment.setArguments(args(imageRes, textRes));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return statusView(inflater, container, R.drawable.status_icon_no_data, R.string.status_no_data);
    }
}
