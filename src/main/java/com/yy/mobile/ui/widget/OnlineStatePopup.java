package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The choice of the chat's online state, online or invisible, under the title bar; the current one
 * is marked, a tap tells the listener and closes the popup.
 */
public class OnlineStatePopup extends PopupWindow {
    public static final int ONLINE_STATE_ONLINE = 0;
    public static final int ONLINE_STATE_INVISIBLE = 1;

    public interface OnlineStateListener {
        void onOnline();

        void onInvisible();
    }

    public OnlineStatePopup(Context context, int currentState, final OnlineStateListener listener) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        list.addView(item(context, "在线", currentState == ONLINE_STATE_ONLINE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onOnline();
            }
        }));
        list.addView(item(context, "隐身", currentState == ONLINE_STATE_INVISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onInvisible();
            }
        }));
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private static TextView item(Context context, String text, boolean current, View.OnClickListener listener) {
        TextView item = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        item.setPadding(padding * 2, padding, padding * 2, padding);
        item.setGravity(Gravity.CENTER);
        item.setText(current ? text + " ✓" : text);
        item.setTextColor(current ? 0xFFFF8A00 : 0xFF333333);
        item.setOnClickListener(listener);
        return item;
    }
}
