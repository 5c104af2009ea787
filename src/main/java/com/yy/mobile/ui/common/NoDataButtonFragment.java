package com.yy.mobile.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.yy.mobile.framework.R;

/**
 * Status page for an empty list with a button that leads somewhere to fill it.
 */
public class NoDataButtonFragment extends LoadListenerFragment {

    private String buttonText;
    private View.OnClickListener buttonListener;

    public static NoDataButtonFragment newInstance(int imageRes, String text) {
        NoDataButtonFragment fragment = new NoDataButtonFragment();
        Bundle args = args(imageRes, 0);
        args.putCharSequence(KEY_TEXT + "_chars", text);
        fragment.setArguments(args);
        return fragment;
    }

    public void setButton(String text, View.OnClickListener listener) {
        buttonText = text;
        buttonListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = statusView(inflater, container, R.drawable.status_icon_no_data, R.string.status_no_data);
        if (buttonText != null) {
            Button button = (Button) view.findViewById(R.id.status_button);
            button.setVisibility(View.VISIBLE);
            button.setText(buttonText);
            button.setOnClickListener(buttonListener);
        }
        return view;
    }
}
