package com.yy.mobile.ui.im.addfriend;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.meplus.R;

/** The validation page: the message that goes with the request (hint in the "hint" argument). */
public class ValidateMessageFragment extends Fragment implements ValidateFragment {
    private EditText text;

    public static ValidateMessageFragment newInstance(String hint) {
        ValidateMessageFragment fragment = new ValidateMessageFragment();
        Bundle args = new Bundle();
        args.putString("hint", hint);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_validate, container, false);
        ((TextView) view.findViewById(R.id.im_validate_hint)).setText(getArguments().getString("hint"));
        text = (EditText) view.findViewById(R.id.im_validate_text);
        return view;
    }

    public String getMessage() {
        return text == null ? "" : text.getText().toString().trim();
    }
}
