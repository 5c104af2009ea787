package com.yy.mobile.ui.profile.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.channelout.ChannelIdPair;
import com.garvato.core.channel.channelout.ChannelOutClient;
import com.garvato.core.channel.channelout.IChannelOutClient;
import com.garvato.core.profile.MyChannelInfo;
import com.garvato.core.profile.MyChannelManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.meplus.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.utils.NavigationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The records page's recent tab: the channels the user entered, newest first, with their live state
 * from the server; a tap enters the channel again.
 */
public class LatestAccessFragment extends BaseFragment {
    private View rootView;
    private PullToRefreshListView listView;
    private ChannelListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fq, container, false);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.a6j);
        adapter = new ChannelListAdapter(getActivity());
        adapter.setSelf(true);
        listView.setAdapter(adapter);
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyChannelInfo info = adapter.getChannelInfo(position - listView.getRefreshableView().getHeaderViewsCount());
                if (info != null) {
                    NavigationUtils.toChannel(getContext(), info.getTopSid(), info.getSubSid(), "12005");
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        List<MyChannelInfo> channels = MyChannelManager.instance().getHistoryChannels();
        adapter.getChannels().clear();
        adapter.getChannels().addAll(channels);
        adapter.notifyDataSetChanged();
        if (channels.isEmpty()) {
            showNoData(rootView, R.drawable.ta, R.string.ui_user_recent_empty);
            return;
        }
        hideStatus();
        List<ChannelIdPair> ids = new ArrayList<>();
        for (MyChannelInfo channel : channels) {
            ChannelIdPair pair = new ChannelIdPair();
            pair.setTopSid(channel.getTopSid());
            pair.setSubSid(channel.getSubSid());
            ids.add(pair);
        }
        CoreManager.getCore(ChannelOutClient.class).queryChannelLivingStatus(ids);
    }

    @CoreEvent(coreClientClass = IChannelOutClient.class)
    public void onQueryChannelLivingStatusRsp(int rescode, Map<String, Boolean> living) {
        if (rescode == 0 && adapter != null) {
            adapter.updateLiveStatus(living);
        }
    }
}
