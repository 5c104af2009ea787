package com.yy.mobile.ui.moment.detail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.framework.R;
import com.yy.mobile.ui.common.LoadListenerFragment;

/**
 * Status page of an empty moment detail tab, with the tab's own text ("no comments yet", ...).
 */
public class NoMomentTabFragment extends LoadListenerFragment {

    public static NoMomentTabFragment newInstance(String text) {
        NoMomentTabFragment fragment = new NoMomentTabFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String text = getArguments() != null ? getArguments().getString(KEY_TEXT) : null;
        return statusView(inflater, container, false, R.drawable.status_icon_no_data, text != null ? text : getString(R.string.status_no_data));
    }
}
