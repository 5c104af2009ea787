package com.yy.mobile.ui.profile.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvato.core.profile.MyChannelInfo;
import com.garvato.core.profile.MyChannelTitltInfo;
import com.garvato.core.user.UserInfo;
import com.yy.meplus.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The rows of a channel list: section titles ({@link MyChannelTitltInfo}) and channels with their
 * name, online count and live state. Another user's list also names the user the channels belong to.
 */
public class ChannelListAdapter extends BaseAdapter {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CHANNEL = 1;

    private final Context context;
    private final List<MyChannelInfo> channels = new ArrayList<>();
    private boolean isSelf;
    private UserInfo userInfo;

    public ChannelListAdapter(Context context) {
        this.context = context;
    }

    public List<MyChannelInfo> getChannels() {
        return channels;
    }

    public MyChannelInfo getChannelInfo(int position) {
        return position >= 0 && position < channels.size() ? channels.get(position) : null;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        notifyDataSetChanged();
    }

    /** Live states by top channel id (as text). */
    public void updateLiveStatus(Map<String, Boolean> living) {
        for (MyChannelInfo channel : channels) {
            Boolean live = living.get(String.valueOf(channel.getTopSid()));
            if (live != null && !(channel instanceof MyChannelTitltInfo)) {
                channel.setLiving(live);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public MyChannelInfo getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof MyChannelTitltInfo ? TYPE_TITLE : TYPE_CHANNEL;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_CHANNEL;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyChannelInfo channel = getItem(position);
        if (channel instanceof MyChannelTitltInfo) {
            TextView title = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.ui_user_channel_title, parent, false));
            title.setText(((MyChannelTitltInfo) channel).getShowTitle());
            return title;
        }
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.ui_user_channel_row, parent, false);
        ((TextView) view.findViewById(R.id.ui_user_channel_name)).setText(channel.getChannelName());
        String info = context.getString(R.string.ui_user_channel_online, channel.getOnlineCount());
        if (!isSelf && userInfo != null) {
            info = userInfo.nickName + "  " + info;
        }
        ((TextView) view.findViewById(R.id.ui_user_channel_info)).setText(info);
        view.findViewById(R.id.ui_user_channel_live).setVisibility(channel.isLiving() ? View.VISIBLE : View.GONE);
        return view;
    }
}
