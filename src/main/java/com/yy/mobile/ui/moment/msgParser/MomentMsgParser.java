package com.yy.mobile.ui.moment.msgParser;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.garvato.core.moment.msgParser.msg.ActionMsg;
import com.garvato.core.moment.msgParser.msg.AtMsg;
import com.garvato.core.moment.msgParser.msg.ImgMsg;
import com.garvato.core.moment.msgParser.msg.LiveMsg;
import com.garvato.core.moment.msgParser.msg.Msg;
import com.garvato.core.moment.msgParser.msg.ReplyMsg;
import com.garvato.core.moment.msgParser.msg.TxtMsg;
import com.garvato.core.moment.msgParser.msg.VideoMsg;

import java.util.List;

/**
 * Turns a moment's messages into the text the screens show and edit (@-mentions in the link colour),
 * counts a draft against the length limit, and finds a moment's picture.
 */
public class MomentMsgParser {
    public static final int MAX_LENGTH = 140;
    private static final int AT_COLOR = Color.parseColor("#FF4A90E2");
    private static final int OVER_COLOR = Color.RED;

    /** An @-mention as its "@name" text in the link colour. */
    public static CharSequence buildMsgSpan(AtMsg msg, Context context, int textSize, boolean clickable) {
        SpannableString span = new SpannableString(msg.txt == null ? "" : msg.txt);
        span.setSpan(new ForegroundColorSpan(AT_COLOR), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** A moment's body: texts as they are, mentions in the link colour, media as a short label. */
    public static CharSequence buildMsgsSpan(List<Msg> msgs, Context context, int textSize, boolean clickable) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (msgs == null) {
            return builder;
        }
        for (Msg msg : msgs) {
            if (msg instanceof AtMsg) {
                builder.append(buildMsgSpan((AtMsg) msg, context, textSize, clickable));
            } else if (msg instanceof TxtMsg) {
                builder.append(nonNull(((TxtMsg) msg).txt));
            } else if (msg instanceof ReplyMsg) {
                builder.append(nonNull(((ReplyMsg) msg).txt));
            } else if (msg instanceof ActionMsg) {
                builder.append(nonNull(((ActionMsg) msg).txt));
            } else if (msg instanceof ImgMsg) {
                builder.append("[图片]");
            } else if (msg instanceof VideoMsg) {
                builder.append("[视频]");
            } else if (msg instanceof LiveMsg) {
                builder.append("[直播]");
            }
        }
        return builder;
    }

    /** "length/140" for a draft, in red once it is over the limit. */
    public static CharSequence formatLength(String text) {
        int length = text == null ? 0 : text.length();
        SpannableString counter = new SpannableString(length + "/" + MAX_LENGTH);
        if (length > MAX_LENGTH) {
            counter.setSpan(new ForegroundColorSpan(OVER_COLOR), 0, String.valueOf(length).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return counter;
    }

    /** A draft may be sent when it has some text and is within the limit. */
    public static boolean isValidContent(String text) {
        return text != null && !TextUtils.isEmpty(text.trim()) && text.length() <= MAX_LENGTH;
    }

    /** The moment's picture: its first photo, else the snapshot of its video or live show; "" without one. */
    public static String getImageUrl(List<Msg> msgs) {
        if (msgs != null) {
            for (Msg msg : msgs) {
                if (msg instanceof ImgMsg && ((ImgMsg) msg).images != null && !((ImgMsg) msg).images.isEmpty()) {
                    return nonNull(((ImgMsg) msg).images.get(0).url);
                } else if (msg instanceof VideoMsg && !TextUtils.isEmpty(((VideoMsg) msg).snapshot)) {
                    return ((VideoMsg) msg).snapshot;
                } else if (msg instanceof LiveMsg && !TextUtils.isEmpty(((LiveMsg) msg).snapshot)) {
                    return ((LiveMsg) msg).snapshot;
                }
            }
        }
        return "";
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
