package com.yy.mobile.ui.social.nearby;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.social.ISocialCoreClient;
import com.garvato.core.social.NearbyLive;
import com.garvato.core.social.SocialCore;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.meplus.R;
import com.yy.mobile.ui.refreshutil.Refreshable;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.pager.PagerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近直播：所选省份（未选时为所在省份）的直播间，在看人数多的在前，分页加载；点击进入直播间。
 * 换了省份（onResetPageNo）或下拉时从第一页重新加载。
 */
public class NearByLiveFragment extends PagerFragment implements Refreshable {
    private final List<NearbyLive> lives = new ArrayList<>();
    private PullToRefreshListView listView;
    private EndlessListScrollListener scrollListener;
    private LiveAdapter adapter;
    private boolean isLast;

    public static NearByLiveFragment newInstance() {
        return new NearByLiveFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nearby_live_fragment, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.nearby_live_list);
        adapter = new LiveAdapter();
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                load(1);
            }
        });
        scrollListener = new EndlessListScrollListener((StatusLayout) view.findViewById(R.id.nearby_live_status));
        scrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                load(CoreManager.getCore(SocialCore.class).getPageNo() + 1);
            }

            @Override
            public boolean shouldLoadData() {
                return !isLast && checkNetToast();
            }
        });
        listView.setOnScrollListener(scrollListener);
        showLoading(view);
        load(1);
        return view;
    }

    private void load(int page) {
        CoreManager.getCore(SocialCore.class).setPageNo(page);
        CoreManager.getCore(SocialCore.class).requestNearbyLives(page);
    }

    @Override
    public void refresh() {
        listView.getRefreshableView().setSelection(0);
        load(1);
    }

    @CoreEvent(coreClientClass = ISocialCoreClient.class)
    public void onResetPageNo(int page) {
        refresh();
    }

    @CoreEvent(coreClientClass = ISocialCoreClient.class)
    public void onRequestNearbyLives(int page, List<NearbyLive> list, boolean last) {
        if (listView == null || page != CoreManager.getCore(SocialCore.class).getPageNo()) {
            return;
        }
        listView.onRefreshComplete();
        scrollListener.onLoadComplete();
        if (list == null) {
            if (lives.isEmpty()) {
                showReload();
            }
            return;
        }
        hideStatus();
        isLast = last;
        if (page == 1) {
            lives.clear();
        }
        lives.addAll(list);
        adapter.notifyDataSetChanged();
        if (lives.isEmpty()) {
            showNoData();
        }
    }

    private class LiveAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return lives.size();
        }

        @Override
        public NearbyLive getItem(int position) {
            return lives.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_item, parent, false);
            final NearbyLive live = lives.get(position);
            ((TextView) view.findViewById(R.id.result_title)).setText(live.title);
            ((TextView) view.findViewById(R.id.result_desc)).setText(getString(R.string.nearby_live_users, live.users));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationUtils.toChannel(v.getContext(), live.sid, live.ssid, "nearby");
                }
            });
            return view;
        }
    }
}
