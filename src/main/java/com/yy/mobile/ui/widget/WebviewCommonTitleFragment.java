/*
 * Exposes CommonTitleFragment through the bridge interface IWebViewTitleFragmentInterface. Every
 * override only forwards to the superclass, so behaviour is the parent's.
 */
package com.yy.mobile.ui.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ylink.bridge.coreapi.IWebViewTitleFragmentInterface;

public class WebviewCommonTitleFragment extends CommonTitleFragment implements IWebViewTitleFragmentInterface {

    public WebviewCommonTitleFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Creates a new fragment on each call, with no arguments bundle and nothing cached.
     */
    public static WebviewCommonTitleFragment getInstance() {
        WebviewCommonTitleFragment titleFragment = new WebviewCommonTitleFragment();

        return titleFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The title and back-button methods satisfy the bridge interface by passing calls unchanged to
     * CommonTitleFragment.
     */
    @Override
    public void setTitleText(String str) {
        super.setTitleText(str);
    }

    @Override
    public void setBackBtnEnableState(boolean enable) {
        super.setBackBtnEnableState(enable);
    }

    @Override
    public void setBackListener(View.OnClickListener backListener) {
        super.setBackListener(backListener);
    }
}
