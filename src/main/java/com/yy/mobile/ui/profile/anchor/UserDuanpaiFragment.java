package com.yy.mobile.ui.profile.anchor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.EntError;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.userproduct.UserProductCore;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras_view.DynamicHeightImageView;
import com.yy.meplus.R;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.EndlessListScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The anchor's duanpai (clips of the anchor's shows), the owner's fourth works tab: two a row, a page
 * at a time; a tap plays the clip in the app's player.
 */
public class UserDuanpaiFragment extends UserBaseFragment {
    private static final String ARG_ANCHOR_UID = "bundle_anchor_uid";
    private static final int PAGE_SIZE = 20;

    private long anchorUid;
    private boolean isEnd;
    private final List<ShenquDetailMarshall> clips = new ArrayList<>();
    private ClipAdapter adapter;

    public static UserDuanpaiFragment newInstance(long anchorUid) {
        UserDuanpaiFragment fragment = new UserDuanpaiFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_ANCHOR_UID, anchorUid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        anchorUid = getArguments() == null ? 0 : getArguments().getLong(ARG_ANCHOR_UID);
        setTitle("短拍");
        adapter = new ClipAdapter();
        refreshListView.setAdapter(adapter);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestPage(0);
            }
        });
        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public boolean shouldLoadData() {
                return !isEnd;
            }

            @Override
            public void onLoadData() {
                requestPage(clips.size());
            }
        });
        refreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, endlessScrollListener));
        showLoading();
        requestPage(0);
        return view;
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                requestPage(0);
            }
        };
    }

    private void requestPage(int offset) {
        CoreManager.getCore(UserProductCore.class).requestAnchorDuanpai(anchorUid, offset, PAGE_SIZE);
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryAnchorDuanpaiRsp(int result, long uid, int offset, boolean end, List<ShenquDetailMarshall> list) {
        if (uid != anchorUid || adapter == null) {
            return;
        }
        refreshListView.onRefreshComplete();
        endlessScrollListener.onLoadComplete();
        hideStatus();
        if (result != 0) {
            if (clips.isEmpty()) {
                showLoadFailure();
            }
            return;
        }
        if (offset == 0) {
            clips.clear();
        }
        clips.addAll(list);
        isEnd = end;
        adapter.notifyDataSetChanged();
        if (clips.isEmpty()) {
            showNoDataWithTitle(R.drawable.ug, R.string.user_duanpai_empty);
        } else {
            noDataView.setVisibility(View.INVISIBLE);
        }
        ListView listView = refreshListView.getRefreshableView();
        listView.removeFooterView(footerView);
        if (isEnd && !clips.isEmpty()) {
            listView.addFooterView(footerView, null, false);
        }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryAnchorDuanpaiError(EntError error) {
        if (adapter == null) {
            return;
        }
        refreshListView.onRefreshComplete();
        endlessScrollListener.onLoadComplete();
        if (clips.isEmpty()) {
            showLoadFailure();
        }
    }

    /** Rows of two clips; the right cell of an odd last row stays empty. */
    private class ClipAdapter extends BaseAdapter {
        private final int[][] cells = {{R.id.ew, R.id.ey, R.id.f0, R.id.f1}, {R.id.f2, R.id.f4, R.id.f6, R.id.f7}};

        @Override
        public int getCount() {
            return (clips.size() + 1) / 2;
        }

        @Override
        public Object getItem(int position) {
            return clips.get(position * 2);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.il, parent, false);
            }
            for (int side = 0; side < 2; side++) {
                int index = position * 2 + side;
                View cell = convertView.findViewById(cells[side][0]);
                if (index >= clips.size()) {
                    cell.setVisibility(View.INVISIBLE);
                    cell.setOnClickListener(null);
                    continue;
                }
                final ShenquDetailMarshall clip = clips.get(index);
                cell.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(clip.snapshoturl, (DynamicHeightImageView) convertView.findViewById(cells[side][1]),
                        ImageOptions.defaultOptions(), R.drawable.pp);
                ((TextView) convertView.findViewById(cells[side][2])).setText(formatCount(parseCount(clip.getWatchCount())) + "次");
                ((TextView) convertView.findViewById(cells[side][3])).setText(clip.songname);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigationUtils.toVideoPlayer(getContext(), clip.resurl);
                    }
                });
            }
            return convertView;
        }

        private long parseCount(String count) {
            try {
                return Long.parseLong(count);
            } catch (RuntimeException e) {
                return 0;
            }
        }
    }
}
