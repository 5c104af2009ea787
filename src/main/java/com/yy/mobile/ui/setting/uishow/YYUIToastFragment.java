/*
 * Demonstrates three toast styles from three buttons: a plain CustomToast, a CustomToast with an
 * icon, and a view inside this layout. That view is shown by its button and hidden again by its
 * own close icon. toastView is kept in a field so the click listeners can look up those views
 * after onCreateView returns.
 */
package com.yy.mobile.ui.setting.uishow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.widget.toast.CustomToast;

public class YYUIToastFragment extends BaseFragment {

    private View toastView;

    public static YYUIToastFragment newInstance() {
        return new YYUIToastFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        toastView = inflater.inflate(R.layout.od, null);
        toastView.findViewById(R.id.b1d).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomToast.makeText(getContext(), "默认Toast样式", 1)
                        .show();
            }
        });
        toastView.findViewById(R.id.b1e).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same text as the first button, with drawable ly passed as the icon.
                CustomToast.makeIconText(getContext(),
                        R.drawable.ly, "默认Toast样式", 1)
                        .show();
            }
        });
        toastView.findViewById(R.id.b1f).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This style has no timer; it stays visible until the toast_close icon sets it
                // back to GONE.
                toastView.findViewById(com.lib_zxing.R.id.toast_style3).setVisibility(View.VISIBLE);
            }
        });
        ((TextView)toastView.findViewById(com.lib_zxing.R.id.toast_text)).setText("手动或者自动关闭，水平居中");
        ((ImageView)toastView.findViewById(com.lib_zxing.R.id.toast_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toastView.findViewById(com.lib_zxing.R.id.toast_style3).setVisibility(View.GONE);
            }
        });
        return toastView;
    }
}
