package com.yy.mobile.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.framework.R;

/**
 * Status page while content loads: a spinner and a text.
 */
public class LoadingStatusFragment extends LoadListenerFragment {

    public static LoadingStatusFragment newInstance() {
        return newInstance(0, 0);
    }

    /**
     * The arguments are an image and a text resource; other numbers are ignored.
     */
    public static LoadingStatusFragment newInstance(int imageRes, int textRes) {
        LoadingStatusFragment fragment = new LoadingStatusFragment();
        fragment.setArguments(args(imageRes, textRes));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int text = resource(args.getInt(KEY_TEXT), "string", resource(args.getInt(KEY_IMAGE), "string", R.string.status_loading));
        return statusView(inflater, container, true, 0, getString(text));
    }
}
