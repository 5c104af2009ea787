package com.yy.mobile.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.framework.R;

/**
 * Status page after a failed load: a tap loads again through the listener.
 */
public class ReloadFragment extends LoadListenerFragment {

    public static ReloadFragment newInstance() {
        return newInstance(0, 0);
    }

    public static ReloadFragment newInstance(int imageRes, int textRes) {
        ReloadFragment fragment = new ReloadFragment();
        fragment.setArguments(args(imageRes, textRes));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return statusView(inflater, container, R.drawable.status_icon_reload, R.string.status_reload);
    }
}
