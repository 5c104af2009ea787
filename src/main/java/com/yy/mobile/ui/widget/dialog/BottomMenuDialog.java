package com.yy.mobile.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A menu that rises from the bottom: an optional title, one row per item and a cancel row. A tap
 * on a row closes the menu and runs the item's listener.
 */
public class BottomMenuDialog extends Dialog {

    protected LinearLayout itemContainer;

    public BottomMenuDialog(Context context, String title, List<ActionSheetItem> items, String cancelText) {
        this(0, context, title, items, new ActionSheetItem(TextUtils.isEmpty(cancelText) ? "取消" : cancelText, null));
    }

    /**
     * theme 0 is the default dialog theme. The cancel row closes the menu, then runs its
     * listener if it has one.
     */
    public BottomMenuDialog(int theme, Context context, String title, List<ActionSheetItem> items, final ActionSheetItem cancelItem) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        root.addView(itemContainer);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = row(title, Color.GRAY);
            itemContainer.addView(titleView);
            addDivider();
        }
        if (items != null) {
            for (ActionSheetItem item : items) {
                addItem(item);
            }
        }
        TextView cancel = row(cancelItem.text, Color.DKGRAY);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelItem.listener != null) {
                    cancelItem.listener.onClick();
                }
            }
        });
        View gap = new View(context);
        gap.setBackgroundColor(Color.rgb(0xee, 0xee, 0xee));
        root.addView(gap, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(6)));
        root.addView(cancel);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density);
    }

    private TextView row(String text, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(dp(50));
        return view;
    }

    public void addItem(final ActionSheetItem item) {
        int color = item.type == ActionSheetItem.TYPE_WARNING ? Color.rgb(0xe5, 0x39, 0x35)
                : item.type == ActionSheetItem.TYPE_HIGHLIGHT ? Color.rgb(0xff, 0x8a, 0x00) : Color.BLACK;
        TextView view = row(item.text, color);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (item.listener != null) {
                    item.listener.onClick();
                }
            }
        });
        if (itemContainer.getChildCount() > 0 && itemContainer.getChildAt(itemContainer.getChildCount() - 1) instanceof TextView) {
            addDivider();
        }
        itemContainer.addView(view);
    }

    public void addDivider() {
        View divider = new View(getContext());
        divider.setBackgroundColor(Color.rgb(0xdd, 0xdd, 0xdd));
        itemContainer.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }
}
