package com.yy.mobile.ui.social;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.yy.mobile.framework.R;
import com.yy.mobile.ui.common.LoadListenerFragment;

/**
 * Status page of the nearby lists: an image and a text, and a button (with its text) when there is
 * something to do about it, such as turning location on; the button calls the listener.
 */
public class NoNearByFragment extends LoadListenerFragment {

    private static final String KEY_BUTTON = "status_button";

    public static NoNearByFragment newInstance(int imageRes, int textRes, int buttonTextRes) {
        NoNearByFragment fragment = new NoNearByFragment();
        Bundle args = args(imageRes, textRes);
        args.putInt(KEY_BUTTON, buttonTextRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = statusView(inflater, container, R.drawable.status_icon_no_data, R.string.status_no_data);
        int buttonText = resource(getArguments() != null ? getArguments().getInt(KEY_BUTTON) : 0, "string", 0);
        if (buttonText != 0) {
            Button button = (Button) view.findViewById(R.id.status_button);
            button.setVisibility(View.VISIBLE);
            button.setText(buttonText);
            button.setOnClickListener(listener);
        }
        return view;
    }
}
