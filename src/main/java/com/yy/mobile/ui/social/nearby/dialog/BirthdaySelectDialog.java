package com.yy.mobile.ui.social.nearby.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

/**
 * 选生日：打开时是原来的生日（yyyyMMdd，没有时为1995年1月1日），选定后以"birthday_type"（yyyyMMdd）交给监听者。
 */
public class BirthdaySelectDialog extends DialogFragment {
    private static final String KEY_BIRTHDAY = "birthday_type";

    public interface BirthdaySelectListener {
        void onBirthdaySelected(Bundle data);
    }

    private BirthdaySelectListener listener;

    public static BirthdaySelectDialog newInstance(int birthday) {
        BirthdaySelectDialog dialog = new BirthdaySelectDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_BIRTHDAY, birthday);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(BirthdaySelectListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int birthday = getArguments().getInt(KEY_BIRTHDAY);
        if (birthday < 10000101) {
            birthday = 19950101;
        }
        return new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (listener != null) {
                    Bundle data = new Bundle();
                    data.putInt(KEY_BIRTHDAY, year * 10000 + (month + 1) * 100 + dayOfMonth);
                    listener.onBirthdaySelected(data);
                }
            }
        }, birthday / 10000, birthday / 100 % 100 - 1, birthday % 100);
    }
}
