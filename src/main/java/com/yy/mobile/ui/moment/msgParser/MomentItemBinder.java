package com.yy.mobile.ui.moment.msgParser;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvato.core.moment.MomentInfo;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;

/**
 * A row of a moment's comments or forwards: the author's face and name, the time, the text, a reply
 * button ({@link MomentItemHolder#replyView}) and the row's action area ({@link MomentItemHolder#actionView}).
 */
public class MomentItemBinder {
    private final Context context;

    public static class MomentItemHolder {
        public CircleImageView avatarView;
        public TextView nameView;
        public TextView timeView;
        public TextView contentView;
        public TextView replyView;
        public View actionView;
    }

    public MomentItemBinder(Context context) {
        this.context = context;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /** A new row for the moment, with its holder as the view's tag. */
    public View createView(MomentInfo info) {
        MomentItemHolder holder = new MomentItemHolder();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(dp(12), dp(8), dp(12), dp(8));
        holder.avatarView = new CircleImageView(context);
        row.addView(holder.avatarView, new LinearLayout.LayoutParams(dp(36), dp(36)));

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(dp(8), 0, dp(8), 0);
        LinearLayout head = new LinearLayout(context);
        holder.nameView = new TextView(context);
        head.addView(holder.nameView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        holder.timeView = new TextView(context);
        head.addView(holder.timeView);
        body.addView(head);
        holder.contentView = new TextView(context);
        body.addView(holder.contentView);
        row.addView(body, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        holder.replyView = new TextView(context);
        holder.replyView.setText("回复");
        holder.replyView.setGravity(Gravity.CENTER);
        row.addView(holder.replyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        holder.actionView = body;

        row.setTag(holder);
        bindView(holder, info);
        return row;
    }

    public void bindView(MomentItemHolder holder, MomentInfo info) {
        ImageLoader.getInstance().loadImage(info.icon, holder.avatarView, ImageOptions.faceOptions());
        holder.nameView.setText(info.name);
        holder.timeView.setText(MomentTimeFormatter.formatTime(info.timeStamp));
        holder.contentView.setText(MomentMsgParser.buildMsgsSpan(info.MsgList, context, (int) holder.contentView.getTextSize(), false));
    }
}
