package com.yy.mobile.ui.widget.datetimepicker;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * A date picker opened by a tap on the view it is bound to; the chosen date goes to the listener
 * with the month 1-based. Only years between the two given are offered.
 */
public class DatePickerDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener listener;
    private int minYear;
    private int maxYear;
    private int year;
    private int month;
    private int day;

    public DatePickerDialog() {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /** Binds to trigger; listener is also the context the dialog is shown in. */
    public <T extends Context & OnDateSetListener> void init(T listener, View trigger, int minYear, int maxYear) {
        initialize(listener, listener, trigger, minYear, maxYear);
    }

    public void initialize(OnDateSetListener listener, final Context context, View trigger, int minYear, int maxYear) {
        this.listener = listener;
        this.minYear = minYear;
        this.maxYear = maxYear;
        trigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(context);
            }
        });
    }

    /** The date shown first; month is 0-based. */
    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public android.app.DatePickerDialog show(Context context) {
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(context,
                new android.app.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int y, int m, int d) {
                        setDate(y, m, d);
                        if (listener != null) {
                            listener.onDateSet(DatePickerDialog.this, y, m + 1, d);
                        }
                    }
                }, year, month, day);
        Calendar min = Calendar.getInstance();
        min.set(minYear, Calendar.JANUARY, 1);
        Calendar max = Calendar.getInstance();
        max.set(maxYear, Calendar.DECEMBER, 31);
        dialog.getDatePicker().setMinDate(min.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
        dialog.show();
        return dialog;
    }
}
