package com.yy.mobile.ui.moment.publish;

import android.text.Editable;

import com.garvato.core.moment.msgParser.msg.AtMsg;
import com.garvato.core.moment.msgParser.msg.Msg;
import com.garvato.core.moment.msgParser.msg.TxtMsg;
import com.yy.mobile.ui.shenqu.videoplayer.FollowerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A draft moment, comment or forward: the people mentioned in it (with their "@name" as it stands in
 * the text) and the messages built from the text, where each mention becomes an {@link AtMsg} and the
 * text around it {@link TxtMsg}s.
 */
public class MomentPublishData {
    public ArrayList<FollowerItem> followers = new ArrayList<>();
    private final List<Msg> msgs = new ArrayList<>();

    /** Builds the messages from the text, after those already added (photos, shares). */
    public void buildFromText(Editable text) {
        String s = text == null ? "" : text.toString();
        int from = 0;
        while (from < s.length()) {
            FollowerItem at = null;
            int atIndex = -1;
            for (FollowerItem follower : followers) {
                if (follower.nickName == null || follower.nickName.isEmpty()) {
                    continue;
                }
                int i = s.indexOf(follower.nickName, from);
                if (i >= 0 && (atIndex < 0 || i < atIndex || (i == atIndex && follower.nickName.length() > at.nickName.length()))) {
                    atIndex = i;
                    at = follower;
                }
            }
            if (at == null) {
                addText(s.substring(from));
                break;
            }
            addText(s.substring(from, atIndex));
            AtMsg atMsg = new AtMsg();
            atMsg.txt = at.nickName;
            atMsg.uid = at.uid;
            msgs.add(atMsg);
            from = atIndex + at.nickName.length();
        }
    }

    private void addText(String text) {
        if (!text.isEmpty()) {
            TxtMsg txtMsg = new TxtMsg();
            txtMsg.txt = text;
            msgs.add(txtMsg);
        }
    }

    /** The messages; callers add to and remove from this list. */
    public List<Msg> getMsgs() {
        return msgs;
    }
}
