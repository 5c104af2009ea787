package com.yy.mobile.ui.moment.msgParser;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvato.core.moment.MomentInfo;
import com.garvato.core.moment.msgParser.msg.ImgInfo;
import com.garvato.core.moment.msgParser.msg.ImgMsg;
import com.garvato.core.moment.msgParser.msg.LiveMsg;
import com.garvato.core.moment.msgParser.msg.Msg;
import com.garvato.core.moment.msgParser.msg.VideoMsg;
import com.yy.meplus.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * How long ago a moment was posted, and the moment row: the author, the time, the body (text and
 * mentions, the first photo, a video or live cover) and the footer with forward, reply, like and comment
 * areas, the more and delete buttons and the divider below the row. A photo opens the moment image preview, a video the moment
 * player; a live cover tells the {@link MomentParseListener} which moment was clicked and when.
 */
public class MomentTimeFormatter {
    private static final String PACKAGE = "com.yy.mobile.ui.moment.momentList.";

    private final MomentParseListener listener;

    public static class MomentViewHolder {
        public CircleImageView avatarView;
        public TextView nameView;
        public TextView timeView;
        public TextView bodyView;
        public RecycleImageView mediaView;
        public View contentLayout;
        public View footerLayout;
        public View forwardLayout;
        public View replyLayout;
        public View likeLayout;
        public View commentLayout;
        public View moreButton;
        public View deleteButton;
    }

    public MomentTimeFormatter(MomentParseListener listener) {
        this.listener = listener;
    }

    /** "刚刚", "n分钟前", "n小时前", "昨天 HH:mm", "MM-dd HH:mm", or the full date for another year. */
    public static String formatTime(long timeStamp) {
        long millis = timeStamp < 100000000000L ? timeStamp * 1000 : timeStamp;
        long now = System.currentTimeMillis();
        long diff = now - millis;
        if (diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        if (diff < 24 * 60 * 60 * 1000L && then.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
        }
        String pattern = then.get(Calendar.YEAR) == today.get(Calendar.YEAR) ? "MM-dd HH:mm" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setPadding(dp(context, 8), dp(context, 4), dp(context, 8), dp(context, 4));
        return view;
    }

    /** The row of a moment, tagged with its {@link MomentViewHolder}. */
    public View buildView(final MomentInfo info) {
        final Context context = listener instanceof android.support.v4.app.Fragment
                ? ((android.support.v4.app.Fragment) listener).getContext()
                : listener instanceof Context ? (Context) listener : null;
        MomentViewHolder holder = new MomentViewHolder();
        RelativeLayout root = new RelativeLayout(context);
        root.setPadding(dp(context, 12), dp(context, 8), dp(context, 12), 0);

        LinearLayout head = new LinearLayout(context);
        head.setId(View.generateViewId());
        holder.avatarView = new CircleImageView(context);
        head.addView(holder.avatarView, new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)));
        LinearLayout names = new LinearLayout(context);
        names.setOrientation(LinearLayout.VERTICAL);
        holder.nameView = label(context, info.name);
        holder.timeView = label(context, formatTime(info.timeStamp));
        names.addView(holder.nameView);
        names.addView(holder.timeView);
        head.addView(names, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        holder.moreButton = label(context, "更多");
        holder.deleteButton = label(context, "删除");
        head.addView(holder.deleteButton);
        head.addView(holder.moreButton);
        root.addView(head, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout content = new LinearLayout(context);
        content.setId(View.generateViewId());
        content.setOrientation(LinearLayout.VERTICAL);
        holder.bodyView = new TextView(context);
        holder.bodyView.setText(MomentMsgParser.buildMsgsSpan(info.MsgList, context, (int) holder.bodyView.getTextSize(), false));
        content.addView(holder.bodyView);
        holder.mediaView = new RecycleImageView(context);
        holder.mediaView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.mediaView.setVisibility(View.GONE);
        content.addView(holder.mediaView, new LinearLayout.LayoutParams(dp(context, 160), dp(context, 160)));
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.BELOW, head.getId());
        root.addView(content, contentParams);
        holder.contentLayout = content;

        LinearLayout footer = new LinearLayout(context);
        footer.setId(View.generateViewId());
        holder.forwardLayout = label(context, "转发 " + info.shareNum);
        holder.replyLayout = label(context, "回复");
        holder.likeLayout = label(context, "赞 " + info.loveNum);
        holder.commentLayout = label(context, "评论 " + info.commNum);
        footer.addView(holder.forwardLayout);
        footer.addView(holder.replyLayout);
        footer.addView(holder.likeLayout);
        footer.addView(holder.commentLayout);
        RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footerParams.addRule(RelativeLayout.BELOW, content.getId());
        root.addView(footer, footerParams);
        holder.footerLayout = footer;
        View divider = new View(context);
        divider.setId(R.id.az4);
        divider.setBackgroundColor(0xFFEEEEEE);
        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 1));
        dividerParams.addRule(RelativeLayout.BELOW, footer.getId());
        root.addView(divider, dividerParams);

        ImageLoader.getInstance().loadImage(info.icon, holder.avatarView, ImageOptions.faceOptions());
        bindMedia(context, holder.mediaView, info);
        root.setTag(holder);
        return root;
    }

    private void bindMedia(final Context context, RecycleImageView mediaView, final MomentInfo info) {
        if (info.MsgList == null) {
            return;
        }
        for (final Msg msg : info.MsgList) {
            if (msg instanceof ImgMsg && ((ImgMsg) msg).images != null && !((ImgMsg) msg).images.isEmpty()) {
                show(mediaView, ((ImgMsg) msg).images.get(0).url_s != null ? ((ImgMsg) msg).images.get(0).url_s : ((ImgMsg) msg).images.get(0).url);
                mediaView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent().setClassName(context, PACKAGE + "MomentListImagePreviewActivity");
                        intent.putParcelableArrayListExtra("params_preview_photos", new ArrayList<ImgInfo>(((ImgMsg) msg).images));
                        intent.putExtra("params_preview_position", 0);
                        context.startActivity(intent);
                    }
                });
                return;
            } else if (msg instanceof VideoMsg) {
                show(mediaView, ((VideoMsg) msg).snapshot);
                mediaView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent().setClassName(context, PACKAGE + "MomentVideoPlayActivity");
                        intent.putExtra("moment_video_url", ((VideoMsg) msg).videoUrl);
                        intent.putExtra("moment_video_resid", info.shareResId);
                        context.startActivity(intent);
                    }
                });
                return;
            } else if (msg instanceof LiveMsg) {
                show(mediaView, ((LiveMsg) msg).snapshot);
                mediaView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.setTimeStamp(System.currentTimeMillis());
                        listener.setClickedMomentInfo(info);
                    }
                });
                return;
            }
        }
    }

    private static void show(RecycleImageView view, String url) {
        view.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadImage(url, view, ImageOptions.photoOptions());
    }
}
