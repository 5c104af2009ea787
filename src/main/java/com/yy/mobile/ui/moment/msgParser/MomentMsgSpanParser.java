package com.yy.mobile.ui.moment.msgParser;

import android.content.Context;

import com.garvato.core.moment.msgParser.msg.Msg;

import java.util.List;

/**
 * Another name of {@link MomentMsgParser#buildMsgsSpan} for the forwarded moment's preview.
 */
public class MomentMsgSpanParser {
    private static final MomentMsgSpanParser INSTANCE = new MomentMsgSpanParser();

    public static MomentMsgSpanParser getInstance() {
        return INSTANCE;
    }

    public CharSequence buildSpan(List<Msg> msgs, Context context) {
        return MomentMsgParser.buildMsgsSpan(msgs, context, 0, false);
    }
}
