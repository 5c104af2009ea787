package com.yy.mobile.ui.im.chat;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvato.core.CoreManager;
import com.garvato.core.im.Im1v1MsgInfo;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImMsgInfo;
import com.yy.meplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a chat: mine on the right, the other side's on the left, a marker above the first
 * unread one; a message that was not sent shows a mark that resends it (the listener gets it as the tag).
 */
public class ChatMsgAdapter extends BaseAdapter {
    public View.OnClickListener resendClickListener;

    private final Context context;
    private final List<ImMsgInfo> items = new ArrayList<>();
    private boolean showNickName;
    private ImFriendInfo friendInfo;
    private ImMsgInfo firstUnread;

    public ChatMsgAdapter(Context context) {
        this.context = context;
    }

    public void setShowNickName(boolean show) {
        showNickName = show;
    }

    public void setFriendInfo(ImFriendInfo info) {
        friendInfo = info;
    }

    public void setItems(List<? extends ImMsgInfo> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /** Adds the messages, or updates those already shown (the same local sequence). */
    public void addItems(List<? extends ImMsgInfo> list) {
        for (ImMsgInfo m : list) {
            int at = items.indexOf(m);
            if (at >= 0) {
                items.set(at, m);
            } else {
                items.add(m);
            }
        }
        notifyDataSetChanged();
    }

    /** The one-to-one message at the position, or null. */
    public Im1v1MsgInfo getMsgItem(int position) {
        return position >= 0 && position < items.size() && items.get(position) instanceof Im1v1MsgInfo
                ? (Im1v1MsgInfo) items.get(position) : null;
    }

    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setFirstUnreadMsg(ImMsgInfo info) {
        firstUnread = info;
        notifyDataSetChanged();
    }

    /** The position of the first unread message, or -1. */
    public int getFirstUnreadPosition() {
        return firstUnread == null ? -1 : items.indexOf(firstUnread);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ImMsgInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getSeqId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.im_chat_row, parent, false);
        }
        ImMsgInfo msg = items.get(position);
        boolean mine = msg.isSendByMe(CoreManager.getAuthCore().getUserId());
        ((LinearLayout) convertView).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
        convertView.findViewById(R.id.im_chat_row_unread).setVisibility(msg.equals(firstUnread) ? View.VISIBLE : View.GONE);
        TextView nick = (TextView) convertView.findViewById(R.id.im_chat_row_nick);
        nick.setVisibility(showNickName && !mine ? View.VISIBLE : View.GONE);
        nick.setText(friendInfo != null && friendInfo.nickName != null ? friendInfo.nickName : msg.nickName);
        ((TextView) convertView.findViewById(R.id.im_chat_row_text)).setText(msg.msgText);
        View resend = convertView.findViewById(R.id.im_chat_row_resend);
        resend.setVisibility(mine && msg.sendType == ImMsgInfo.NOT_SENDED ? View.VISIBLE : View.GONE);
        resend.setTag(msg);
        resend.setOnClickListener(resendClickListener);
        return convertView;
    }
}
