package com.yy.mobile.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.framework.R;

/**
 * Status page for an empty list, with a text given as words or as a resource.
 */
public class NoDataFragment2 extends LoadListenerFragment {

    public static NoDataFragment2 newInstance() {
        return newInstance(0, null);
    }

    public static NoDataFragment2 newInstance(int imageRes, CharSequence text) {
        NoDataFragment2 fragment = new NoDataFragment2();
        Bundle args = args(imageRes, 0);
        if (text != null && text.length() > 0) {
            args.putCharSequence(KEY_TEXT + "_chars", text);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The picture and the words of BaseActivity.showNoData(imgRes, stringRes): its callers pass a
     * drawable (or 0 for the default picture) first.
     */
    public static NoDataFragment2 newInstanceWithHint(int imageRes, String hint) {
        return newInstance(imageRes, hint);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return statusView(inflater, container, R.drawable.status_icon_no_data, R.string.status_no_data);
    }
}
