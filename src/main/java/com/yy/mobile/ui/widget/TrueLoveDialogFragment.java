package com.yy.mobile.ui.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * The true-love alert a web page asks for: a title, a text with its highlighted part (the medal or
 * the coloured range), and one button (flag 0) or two (the right one confirms).
 */
public class TrueLoveDialogFragment extends DialogFragment {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private OnConfirmListener listener;

    public static TrueLoveDialogFragment newInstance(int flag, String title, String text, String highlight,
                                                     String leftBtn, String rightBtn, OnConfirmListener listener) {
        TrueLoveDialogFragment fragment = new TrueLoveDialogFragment();
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        args.putString("title", title);
        args.putString("text", text);
        args.putString("highlight", highlight);
        args.putString("left", leftBtn);
        args.putString("right", rightBtn);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        SpannableStringBuilder message = new SpannableStringBuilder(nonNull(args.getString("text")));
        String highlight = nonNull(args.getString("highlight"));
        int start = message.length();
        message.append(highlight);
        message.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5C8A")), start, message.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        DialogInterface.OnClickListener confirm = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(args.getString("title")).setMessage(message);
        String right = args.getString("right");
        if (args.getInt("flag") == 0 || TextUtils.isEmpty(right)) {
            builder.setPositiveButton(args.getString("left"), confirm);
        } else {
            builder.setNegativeButton(args.getString("left"), null).setPositiveButton(right, confirm);
        }
        return builder.create();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
