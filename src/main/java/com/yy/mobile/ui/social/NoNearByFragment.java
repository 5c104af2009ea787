package com.yy.mobile.ui.social;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.mobile.framework.R;
import com.yy.mobile.ui.common.LoadListenerFragment;

/**
 * 附近的人/附近直播没有数据时的状态页：一张图、一行文字，给了第二行文字时显示在下面。
 */
public class NoNearByFragment extends LoadListenerFragment {
    private static final String KEY_SUB_TEXT = "status_sub_text";

    public static NoNearByFragment newInstance(int imageRes, int textRes, int subTextRes) {
        NoNearByFragment fragment = new NoNearByFragment();
        Bundle args = args(imageRes, textRes);
        args.putInt(KEY_SUB_TEXT, subTextRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = statusView(inflater, container, R.drawable.status_icon_no_data, R.string.status_no_data);
        int subText = resource(getArguments().getInt(KEY_SUB_TEXT), "string", 0);
        if (subText != 0) {
            TextView text = (TextView) view.findViewById(R.id.status_text);
            text.setText(text.getText() + "\n" + getString(subText));
        }
        return view;
    }
}
