/*
 * Shows an anchor's shenqu items in a two-column list, requesting pages of 20 through
 * ShenquFollowerCore.queryAnchorShenquList and receiving them in the two @CoreEvent callbacks. A
 * scroll to the end requests the next page from offset. A pull-down requests from 0 and sets
 * isRefreshing, so the next successful response replaces the rows instead of appending them. The
 * success callback advances offset, sets hasMore from endflag and switches between the loading,
 * empty and failure views. ShenquAdapter pairs the items two per row and opens the play screen for
 * a tapped item. refreshListView, endlessScrollListener, footerView and noDataView are not
 * declared in this class, so they come from the superclass chain.
 */
package com.yy.mobile.ui.profile.anchor;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras_view.DynamicHeightImageView;
import com.yy.meplus.R;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.util.DensityUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.EntError;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.shenqu.ShenquFollowerCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserShenquFragment  extends UserBaseFragment {
    private static final int PAGE_SIZE = 20;

    public static final String ARG_ANCHOR_UID = "bundle_anchor_uid";

    private ShenquAdapter adapter;
    private long anchorUid;

    /**
     * Copied from the endflag of the last successful response, where 1 means more pages.
     * refreshData clears it.
     */
    private boolean hasMore = false;
    /**
     * Set by a pull-down refresh. The next successful response clears the old rows and resets it,
     * and the error callbacks also reset it.
     */
    private boolean isRefreshing = false;
    /**
     * The index of the next item to request. It is set from the offset echoed in each successful
     * response plus that page's size.
     */
    private int offset = 0;
    /**
     * The cover height in pixels shared by both columns. It is computed once in onCreate.
     */
    private int imageHeight;

    public UserShenquFragment() {
    }

    public static UserShenquFragment newInstance(long anchorUid) {
        UserShenquFragment fragment = new UserShenquFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_ANCHOR_UID, anchorUid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            anchorUid = getArguments().getLong(ARG_ANCHOR_UID);
        }
        computeImageHeight();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (savedInstanceState != null) {
            // A saved uid wins, and the value from the arguments is the fallback.
            anchorUid = savedInstanceState.getLong(ARG_ANCHOR_UID, anchorUid);
        }
        setTitle("\u795e\u66f2");//"神曲"

        // initList must run before loadData, because the response callback writes into the adapter
        // and the scroll listeners that it sets up.
        initList();
        showLoading();
        loadData();
        return  view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(ARG_ANCHOR_UID, anchorUid);
    }

    @Override
    public View.OnClickListener getLoadListener() {
        // The retry handler shows the loading view again and requests from the current offset, so
        // a failed later page is retried rather than the first one.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadData();
            }
        };
    }

    private void computeImageHeight() {
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The screen width minus a 3dp gap, halved for two columns, with height at 10/11 of the
        // width. Example: 1080px at density 3 gives (1080 - 9) / 2 = 535, then 535 * 10 / 11 =
        // 486.
        int imageWidth = (metric.widthPixels - DensityUtil.dip2px(getActivity(), 3.0F))/2;
        imageHeight = imageWidth * 10 / 11;
    }

    private void loadData() {
        ShenquFollowerCore core = CoreManager.getCore(ShenquFollowerCore.class);
        // With no core registered the request is skipped silently and the loading view stays up.
        if (core != null) {
            core.queryAnchorShenquList(anchorUid, offset, PAGE_SIZE);
        }

    }

    /**
     * offset is not reset here. The response echoes offset 0, so a page of 20 sets it to 20 again.
     */
    private void refreshData() {
        isRefreshing = true;
        hasMore = false;
        ShenquFollowerCore core = CoreManager.getCore(ShenquFollowerCore.class);
        if (core != null) {
            core.queryAnchorShenquList(anchorUid, 0, PAGE_SIZE);
        }
    }

    private void initList() {
        adapter = new ShenquAdapter(getContext());
        refreshListView.setAdapter(adapter);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
                checkNetToast();
            }

            // Pull-up is a no-op. Further pages come only through the endless scroll listener.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
               loadData();
            }

            @Override
            public boolean shouldLoadData() {
                // The result is the inverse of hasMore. When more pages exist it returns false and
                // schedules onLoadComplete 500 ms later.
                boolean intercept = true;
                if (hasMore) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            endlessScrollListener.onLoadComplete();
                        }
                    }, 500L);
                    intercept = false;
                }
                return intercept;
            }
        });
        // endlessScrollListener is handed to the image loader's pause-on-scroll wrapper, which is
        // installed as the list's scroll listener.
        refreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, endlessScrollListener));
    }


    /**
     * Callback of the anchor's shenqu list query.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryNewAnchorDetailPage(int result, int endflag, long anchor_id, int offset, int count,
                                           long isGetSetting,
                                           Map<String, String> columnSetting, List<ShenquDetailMarshall> list) {

        // Responses that arrive while the fragment has no view are dropped. isRefreshing then
        // stays set until a later response.
        if (getView() == null) {
            return;
        }
        Logger2.info(this, "onQueryAnchorDetailPage result=%d,endflag=%d,list=%s, offset=%d, count=%d, anchor_id=%d", result, endflag, list, offset, count, anchor_id);
        refreshListView.onRefreshComplete();
        endlessScrollListener.onLoadComplete();
        hideStatus();
        if (result == 0) {
            // The offset echoed by the response is used instead of the field, so a refresh
            // response (offset 0) and a page response each land on the correct next index.
            this.offset = offset + list.size();
        }
            if (result == 0) {
                if (isRefreshing) {
                    adapter.getRows().clear();
                    isRefreshing = false;
                }
                // The rows are cleared before the new page is appended, so a refresh shows only
                // the first page.
                hasMore = endflag == 1;
                adapter.addRows(list);
                adapter.notifyDataSetChanged();
                refreshListView.onRefreshComplete();
                endlessScrollListener.onLoadComplete();

                if (adapter.getCount() == 0) {
                    showNoDataWithTitle(R.drawable.ug, R.string.zn);

                } else {
                    noDataView.setVisibility(View.INVISIBLE);
                }
                // The footer is removed before it is re-added, so at most one copy sits at the
                // bottom. It stays only while more pages exist and at least one row is shown.
                if (hasMore && footerView != null && adapter.getCount() > 0) {
                    refreshListView.getRefreshableView().removeFooterView(footerView);
                    refreshListView.getRefreshableView().addFooterView(footerView, null, false);
                } else {
                    refreshListView.getRefreshableView().removeFooterView(footerView);
                }
            } else {
                // Any non-zero result shows the failure view, even when earlier pages are on
                // screen.
                isRefreshing = false;
                showLoadFailure();
            }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryNewAnchorDetailPageListError(EntError entError) {
        Logger2.error(this, " == onQueryAnchorDetailPageListError == ");
        // Unlike a failed result code, this error shows the failure view only when no rows have
        // been loaded, so pages already on screen stay visible.
        isRefreshing = false;
        endlessScrollListener.onLoadComplete();
        refreshListView.onRefreshComplete();
        if (adapter.getRows().isEmpty()) {
            showLoadFailure();
        }
    }

    /**
     * Each list row holds two items. getCount counts rows, not items.
     */
    private class ShenquAdapter extends BaseAdapter {

        private class RowItem {
            /**
             * Never null for rows built by addRows. right is null only for the last row of an
             * odd-sized page.
             */
            ShenquDetailMarshall left;
            ShenquDetailMarshall right;
        }

        private List<RowItem> rows = new ArrayList<>();

        private LayoutInflater inflater;
        private Context context;

        public ShenquAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        public RowItem getRowItem(int position) {
            // Out-of-range positions give null, but getView reads rows directly and expects a
            // valid position.
            if (position >= 0 && position < rows.size()) {
                return rows.get(position);
            } else {
                return null;
            }
        }

        @Override
        public Object getItem(int position) {
            return getRowItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final RowItem row = rows.get(position);

            if (convertView == null) {
                ItemViewHolder holder = new ItemViewHolder();
                // The two click listeners are stored as view tags keyed by their container ids, so
                // a recycled row re-binds them to its new items without creating new listeners.
                convertView = inflater.inflate(R.layout.il, null);
                holder.leftContainer =  convertView.findViewById(R.id.ew);
                holder.leftCover = (DynamicHeightImageView) convertView.findViewById(R.id.ey);
                // Both covers take the full column width and the shared imageHeight, so the two
                // columns line up.
                holder.leftCover.setLayoutParams(new RelativeLayout.LayoutParams(-1, imageHeight));
                holder.leftCount = (TextView) convertView.findViewById(R.id.f0);
                holder.leftTitle = (TextView) convertView.findViewById(R.id.f1);
                holder.rightContainer =  convertView.findViewById(R.id.f2);
                holder.rightCover = (DynamicHeightImageView) convertView.findViewById(R.id.f4);
                holder.rightCover.setLayoutParams(new RelativeLayout.LayoutParams(-1, imageHeight));
                holder.rightCount = (TextView) convertView.findViewById(R.id.f6);
                holder.rightTitle = (TextView) convertView.findViewById(R.id.f7);

                ItemClickListener leftClickListener = new ItemClickListener();
                holder.leftContainer.setOnClickListener(leftClickListener);

                ItemClickListener rightClickListener = new ItemClickListener();
                holder.rightContainer.setOnClickListener(rightClickListener);

                convertView.setTag(holder.leftContainer.getId(), leftClickListener);
                convertView.setTag(holder.rightContainer.getId(), rightClickListener);
                convertView.setTag(holder);
            }

            ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
            ((ItemClickListener) convertView.getTag(holder.leftContainer.getId())).bind(row.left);
            ((ItemClickListener) convertView.getTag(holder.rightContainer.getId())).bind(row.right);

            holder.leftTitle.setText(row.left.songname);
            // The count is shown only when it is non-empty and all digits. Otherwise the label is
            // blanked so that a recycled row does not keep an old count.
            if (StringUtils.isEmpty(row.left.getWatchCount()) || !TextUtils.isDigitsOnly(row.left.getWatchCount())) {
                holder.leftCount.setText("");
            } else {
                holder.leftCount.setText(formatCount(Integer.parseInt(row.left.getWatchCount())) + "次");
            }
            ImageLoader.getInstance().loadImage(row.left.snapshoturl, holder.leftCover, ImageOptions.defaultOptions(), R.drawable.pp);
            if (row.right == null) {
                // INVISIBLE rather than GONE keeps the empty right cell's space, so the left item
                // keeps its column width. Its listener is bound to null and ignores clicks.
                holder.rightContainer.setVisibility(View.INVISIBLE);
            } else {
                holder.rightContainer.setVisibility(View.VISIBLE);
                holder.rightTitle.setText(row.right.songname);
                if (StringUtils.isEmpty(row.right.getWatchCount()) || !TextUtils.isDigitsOnly(row.right.getWatchCount())) {
                    holder.rightCount.setText("");
                } else {
                    holder.rightCount.setText(formatCount(Integer.parseInt(row.right.getWatchCount())) + "次");
                }

                ImageLoader.getInstance().loadImage(row.right.snapshoturl, holder.rightCover, ImageOptions.defaultOptions(), R.drawable.pp);
            }

            return convertView;
        }

        /**
         * The items are paired in order. Example: 5 items give rows (0,1), (2,3) and (4, null). A
         * null list adds nothing.
         */
        public void addRows(List<ShenquDetailMarshall> list) {
            if (list != null) {
                int count = list.size();
                for (int i = 0; i < count; i += 2) {
                    RowItem row = new RowItem();
                    row.left = list.get(i);
                    if ( i + 1 < count) {
                        row.right = list.get(i + 1);
                    } else {
                        row.right = null;
                    }
                    rows.add(row);
                }
            }
        }

        public List<RowItem> getRows() {
            return rows;
        }

        class ItemViewHolder {
            View leftContainer;
            DynamicHeightImageView leftCover;
            TextView leftCount;
            TextView leftTitle;
            View rightContainer;
            DynamicHeightImageView rightCover;
            TextView rightCount;
            TextView rightTitle;
        }

        private class ItemClickListener implements View.OnClickListener {
            ShenquDetailMarshall item;
            @Override
            public void onClick(View v) {
                // A slot bound to null does nothing. Otherwise the snapshot url and a source value
                // of 3 go as extras, and the resource id, url and height ratio go to the play
                // screen.
                if (item != null) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("extra_key_play_snapshort_url", item.getOriginalSnapshotUrl());
                    params.put("extra_key_play_from", 3);
                    NavigationUtils.toShenquPlay(context,
                            item.resId.longValue(),
                            item.resurl,
                            item.getHeightRatio(), params);

                }
            }
            public void bind(ShenquDetailMarshall item) {
                this.item = item;
            }
        }
    }
}
