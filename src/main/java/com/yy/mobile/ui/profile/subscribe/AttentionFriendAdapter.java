package com.yy.mobile.ui.profile.subscribe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvato.core.subscribe.AttentionFriendInfo;
import com.yy.meplus.R;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the users a user follows: avatar and nickname; on one's own list a "more" button (action
 * 1 of the item callback) leads to unfollowing.
 */
public class AttentionFriendAdapter extends BaseAdapter {

    /** What a row asks of the page. */
    public interface AdapterCallback {
        void onUnsubscribeClick(long uid);
    }

    private final Context context;
    private final List<AttentionFriendInfo> data = new ArrayList<>();
    private boolean isSelf;
    private ItemClickCallback itemCallback;

    public AttentionFriendAdapter(Context context, long uid) {
        this.context = context;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    public void setItemCallback(ItemClickCallback callback) {
        itemCallback = callback;
    }

    public List<AttentionFriendInfo> getData() {
        return data;
    }

    public void setData(List<AttentionFriendInfo> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void appendData(List<AttentionFriendInfo> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void removeByUid(long uid) {
        for (int i = data.size() - 1; i >= 0; i--) {
            if (data.get(i).uid == uid) {
                data.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.ui_user_follow_row, parent, false);
        final AttentionFriendInfo info = data.get(position);
        ImageLoader.getInstance().loadImage(info.iconUrl, (RecycleImageView) view.findViewById(R.id.ui_user_follow_icon),
                ImageOptions.avatarOptions(), R.drawable.ui_user_follow_icon);
        ((TextView) view.findViewById(R.id.ui_user_follow_nick)).setText(info.nickName);
        View more = view.findViewById(R.id.ui_user_follow_more);
        more.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemCallback != null) {
                    itemCallback.onAction(1, info);
                }
            }
        });
        return view;
    }
}
