package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvato.core.live.gson.RightBtnInfo;

/**
 * The task-style buttons of the web title bar (styles "task" and "task_default"): the title, with
 * the badge after it, in the task colour; disabled ones grey.
 */
public class RightBtnHelper {

    public static void addTaskButton(Context context, RightBtnInfo info, ViewGroup container, View.OnClickListener listener) {
        TextView button = new TextView(context);
        String text = info.title == null ? "" : info.title;
        if (!TextUtils.isEmpty(info.badge)) {
            text = text + " " + info.badge;
        }
        button.setText(text);
        button.setTextSize(15);
        button.setGravity(Gravity.CENTER);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, 0, padding, 0);
        button.setTextColor(!info.enable ? Color.parseColor("#cccccc")
                : RightBtnInfo.STYLE_TASK.equals(info.style) ? Color.parseColor("#ff8a00") : Color.parseColor("#333333"));
        button.setEnabled(info.enable);
        button.setTag(info);
        button.setOnClickListener(listener);
        button.setVisibility(info.hidden ? View.GONE : View.VISIBLE);
        container.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
