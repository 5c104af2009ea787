package com.yy.mobile.ui.truelove;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yy.meplus.R;
import com.yy.mobile.ui.basicchanneltemplate.component.BaseFragment2;
import com.yy.mobile.ui.sharpgirls.WebViewFragment;

/**
 * The true-love card, a dialog over the page: the true-love web page of the arguments' "url" (its
 * "from" tells which page opened it), in the app's web fragment.
 */
public class TrueLoveCardFragment extends BaseFragment2 {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        root.setId(R.id.c0);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (savedInstanceState == null && getArguments() != null) {
            getChildFragmentManager().beginTransaction()
                    .add(root.getId(), WebViewFragment.newInstance(getArguments().getString("url"))).commit();
        }
        return root;
    }
}
