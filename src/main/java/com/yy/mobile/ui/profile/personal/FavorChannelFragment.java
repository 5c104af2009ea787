package com.yy.mobile.ui.profile.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.channelout.ChannelOutClient;
import com.garvato.core.channel.favor.IFavorChannelClient;
import com.garvato.core.profile.MyChannelInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.meplus.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.utils.NavigationUtils;

import java.util.List;

/**
 * The records page's favourites tab: the channels the signed-in user keeps as favourites, from the
 * server; a tap enters the channel.
 */
public class FavorChannelFragment extends BaseFragment {
    private View rootView;
    private PullToRefreshListView listView;
    private ChannelListAdapter adapter;

    public static FavorChannelFragment newInstance() {
        return new FavorChannelFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fq, container, false);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.a6j);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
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
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                load();
            }
        });
        showLoading(rootView);
        load();
        return rootView;
    }

    private void load() {
        if (!isLogined()) {
            listView.onRefreshComplete();
            showNoData(rootView, R.drawable.ta, R.string.ui_user_favor_login);
            return;
        }
        CoreManager.getCore(ChannelOutClient.class).queryFavorChannelList();
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogined()) {
                    showLoginDialog();
                    return;
                }
                showLoading(rootView);
                load();
            }
        };
    }

    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
        showLoading(rootView);
        load();
    }

    @CoreEvent(coreClientClass = IFavorChannelClient.class)
    public void onQueryFavorChannelList(int rescode, long uid, List<MyChannelInfo> channels) {
        if (uid != CoreManager.getAuthCore().getUserId() || adapter == null) {
            return;
        }
        hideStatus();
        listView.onRefreshComplete();
        adapter.getChannels().clear();
        adapter.getChannels().addAll(channels);
        adapter.notifyDataSetChanged();
        if (rescode != 0) {
            showReload(rootView, R.drawable.r9, R.string.ah);
        } else if (channels.isEmpty()) {
            showNoData(rootView, R.drawable.ta, R.string.ui_user_favor_empty);
        }
    }
}
