package com.yy.mobile.ui.onepiece.web;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yy.mobile.ui.sharpgirls.WebViewFragment;

import org.json.JSONObject;

/**
 * A one-piece activity page in a window over the screen: the page of "url" in a transparent web
 * view, "width" and "height" in dp (0 fills the screen).
 */
public class OnePieceWebDialogFragment extends DialogFragment {

    private static final String KEY_PARAMS = "one_piece_params";
    private static final String KEY_FRAME_ID = "one_piece_frame_id";

    private int mFrameId;

    public static OnePieceWebDialogFragment newInstance(JSONObject params) {
        OnePieceWebDialogFragment fragment = new OnePieceWebDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PARAMS, params.toString());
        fragment.setArguments(args);
        return fragment;
    }

    private JSONObject params() {
        try {
            return new JSONObject(getArguments().getString(KEY_PARAMS));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        mFrameId = savedInstanceState != null ? savedInstanceState.getInt(KEY_FRAME_ID) : View.generateViewId();
        frame.setId(mFrameId);
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(frame.getId(), WebViewFragment.newInstance(params().optString("url"), true))
                    .commitAllowingStateLoss();
        }
        return frame;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_FRAME_ID, mFrameId);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            JSONObject p = params();
            float density = getResources().getDisplayMetrics().density;
            int width = p.optInt("width");
            int height = p.optInt("height");
            getDialog().getWindow().setLayout(width > 0 ? (int) (width * density) : ViewGroup.LayoutParams.MATCH_PARENT,
                    height > 0 ? (int) (height * density) : ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
