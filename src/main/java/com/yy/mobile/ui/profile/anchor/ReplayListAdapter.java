package com.yy.mobile.ui.profile.anchor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvato.core.mobilelive.ReplayConstants;
import com.garvato.core.mobilelive.ReplayListResult;
import com.yy.meplus.R;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.utils.NavigationUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The newest replays on the anchor page: cover, title, date and viewers per row; a tap plays the
 * replay.
 */
public class ReplayListAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<ReplayListResult.ReplayInfo> replays = new ArrayList<>();

    public ReplayListAdapter(Activity activity, List<ReplayListResult.ReplayInfo> replays) {
        this.activity = activity;
        setData(replays);
    }

    public void setData(List<ReplayListResult.ReplayInfo> list) {
        // The caller may hand in the very list this adapter was made with.
        List<ReplayListResult.ReplayInfo> copy = list == null ? new ArrayList<ReplayListResult.ReplayInfo>() : new ArrayList<>(list);
        replays.clear();
        replays.addAll(copy);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return replays.size();
    }

    @Override
    public Object getItem(int position) {
        return replays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.replay_list_item, parent, false);
        }
        final ReplayListResult.ReplayInfo replay = replays.get(position);
        ImageLoader.getInstance().loadImage(replay.image_url, (RecycleImageView) convertView.findViewById(R.id.replay_cover),
                ImageOptions.defaultOptions(), R.drawable.np);
        ((TextView) convertView.findViewById(R.id.replay_title)).setText(replay.title);
        ((TextView) convertView.findViewById(R.id.replay_time)).setText(
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(replay.startTime * 1000L)));
        ((TextView) convertView.findViewById(R.id.replay_viewers)).setText((replay.record_viewer + replay.guestCount) + "人");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.toReplay(activity, replay.live_id, replay.anchorUid, replay.video_url, replay.image_url,
                        replay.title, ReplayConstants.LIVE_SCENE_PLAYBACK_FROM_NO_BUSINESS);
            }
        });
        return convertView;
    }
}
