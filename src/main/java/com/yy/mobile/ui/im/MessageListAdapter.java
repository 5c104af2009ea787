package com.yy.mobile.ui.im;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvato.core.im.MyMessageInfo;
import com.yy.meplus.R;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent conversations: sender, last message, time and unread count. While a flying ticket is
 * being shared, the unread counts are hidden (a tap sends the ticket).
 */
public class MessageListAdapter extends BaseAdapter {

    private final Context context;
    private final List<MyMessageInfo> messages = new ArrayList<>();
    private boolean share;

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    public void setMessages(List<MyMessageInfo> list, boolean share) {
        messages.clear();
        if (list != null) {
            messages.addAll(list);
        }
        this.share = share;
        notifyDataSetChanged();
    }

    /** The conversation at the given row, or null. */
    public MyMessageInfo getMessage(int position) {
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public MyMessageInfo getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return messages.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_im_row, parent, false);
        }
        MyMessageInfo info = messages.get(position);
        ((TextView) convertView.findViewById(R.id.im_row_title)).setText(info.getSenderName());
        ((TextView) convertView.findViewById(R.id.im_row_text)).setText(info.msgText);
        ((TextView) convertView.findViewById(R.id.im_row_time)).setText(info.sendTime > 0
                ? DateFormat.format("MM-dd HH:mm", info.sendTime) : "");
        TextView unread = (TextView) convertView.findViewById(R.id.im_row_unread);
        unread.setText(String.valueOf(info.unReadCount));
        unread.setVisibility(!share && info.unReadCount > 0 ? View.VISIBLE : View.GONE);
        ImageLoader.getInstance().loadImage(info.senderPhotoUrl,
                (RecycleImageView) convertView.findViewById(R.id.im_row_icon), ImageOptions.avatarOptions(), R.drawable.nq);
        return convertView;
    }
}
