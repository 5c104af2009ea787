package com.yy.mobile.ui.home;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy.mobile.ui.basicfunction.livenotice.model.SubscriptionInfo;
import com.yy.mobile.ui.utils.NavigationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The lives of the live-notice overlay: a row per followed anchor who is live (show name and viewers);
 * a tap goes to the anchor's channel and closes the overlay.
 */
public class NoticeAdapter extends BaseAdapter {

    public interface NoticeAdapterListener {
        void onCountChanged(int count);

        void onDismiss();
    }

    private final Context context;
    private final NoticeAdapterListener listener;
    private final List<SubscriptionInfo> lives = new ArrayList<>();

    public NoticeAdapter(Context context, NoticeAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<SubscriptionInfo> data) {
        lives.clear();
        if (data != null) {
            lives.addAll(data);
        }
        notifyDataSetChanged();
        listener.onCountChanged(lives.size());
    }

    @Override
    public int getCount() {
        return lives.size();
    }

    @Override
    public Object getItem(int position) {
        return lives.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        final SubscriptionInfo live = lives.get(position);
        row.setText(live.liveName + "  " + HomeTimeUtil.formatUserCount(live.users));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.toChannel(context, live.sid, live.ssid, "liveNotice");
                listener.onDismiss();
            }
        });
        return row;
    }
}
