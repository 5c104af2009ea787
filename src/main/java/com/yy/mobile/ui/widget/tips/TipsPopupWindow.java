package com.yy.mobile.ui.widget.tips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tip bubble: a text with an arrow on the side that faces what it tells about. arrowType: 0 arrow
 * below the text (tip above its anchor), 1 on the right, 2 above (tip dropped down), 3 on the left.
 */
public class TipsPopupWindow extends PopupWindow {

    private static final String[] ARROWS = {"▼", "▶", "▲", "◀"};

    private final TextView textView;
    private final LinearLayout content;

    public TipsPopupWindow(Context context, boolean touchable, boolean focusable, boolean outsideTouchable, int arrowType) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(arrowType % 2 == 0 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        content.setGravity(android.view.Gravity.CENTER);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0xE0333333);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        TextView arrow = new TextView(context);
        arrow.setTextColor(0xE0333333);
        arrow.setText(ARROWS[Math.abs(arrowType) % 4]);
        boolean arrowFirst = arrowType == 2 || arrowType == 3;
        content.addView(arrowFirst ? arrow : textView);
        content.addView(arrowFirst ? textView : arrow);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTouchable(touchable);
        setFocusable(focusable);
        setOutsideTouchable(outsideTouchable);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    private void measure() {
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    public int getPopupWidth() {
        measure();
        return content.getMeasuredWidth();
    }

    public int getPopupHeight() {
        measure();
        return content.getMeasuredHeight();
    }
}
