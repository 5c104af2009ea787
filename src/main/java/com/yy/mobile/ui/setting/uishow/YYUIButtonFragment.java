/*
 * Shows a static button demo layout that has no listeners or state of its own.
 */
package com.yy.mobile.ui.setting.uishow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseFragment;

public class YYUIButtonFragment extends BaseFragment {
    public static YYUIButtonFragment newInstance() {
        return new YYUIButtonFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout attributes on the layout's root element are not
        // resolved against the container.
        return inflater.inflate(R.layout.oa, null);
    }
}
