package com.garvato.core.utils;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Picks the hour something happened (the feedback form's "when"): the hour goes into the text view as
 * two digits; on the day given as "yyyy-MM-dd" being today, an hour still to come becomes this hour.
 */
public final class TimePickerUtils {
    private TimePickerUtils() {
    }

    public static void showTimePicker(Activity activity, final TextView hourText, final String date) {
        final Calendar now = Calendar.getInstance();
        new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                int hour = today.equals(date) ? Math.min(hourOfDay, now.get(Calendar.HOUR_OF_DAY)) : hourOfDay;
                hourText.setText(String.format(Locale.US, "%02d", hour));
            }
        }, now.get(Calendar.HOUR_OF_DAY), 0, true).show();
    }
}
