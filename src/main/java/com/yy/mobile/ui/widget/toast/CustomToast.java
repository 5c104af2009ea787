package com.yy.mobile.ui.widget.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The app's toasts: the plain one, and one with an icon above the text on a dark rounded card.
 * duration: 0 short, 1 long.
 */
public class CustomToast {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeIconText(Context context, int iconRes, CharSequence text, int duration) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER);
        int padding = (int) (16 * density);
        card.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        card.setBackground(background);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        card.addView(icon);
        TextView label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setText(text);
        card.addView(label);
        Toast toast = new Toast(context);
        toast.setView(card);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
