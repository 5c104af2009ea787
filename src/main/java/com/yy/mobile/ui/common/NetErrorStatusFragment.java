package com.yy.mobile.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.framework.R;

/**
 * Status page when there is no network: a tap tries again through the listener.
 */
public class NetErrorStatusFragment extends LoadListenerFragment {

    public static NetErrorStatusFragment newInstance() {
        return new NetErrorStatusFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return statusView(inflater, container, R.drawable.status_icon_reload, R.string.status_network_error);
    }
}
