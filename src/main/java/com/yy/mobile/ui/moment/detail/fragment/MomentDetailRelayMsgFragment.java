/*
 * Shows a paged list of moments for one moment's detail page inside a pager. The MomentInfo comes
 * from the fragment arguments. onCreateView asks MomentCore for the first page and registers a
 * load-more callback with MomentDetailFragment, which fires when the last row nears the bottom of
 * the screen. Replies arrive through the @CoreEvent methods. A reply whose id differs from
 * lastRequestId is dropped; a matching one reaches handleResult, which fills RelayMsgAdapter,
 * moves the lastMid/lastTimeStamp cursor and swaps footers. canLoadMore allows one outstanding
 * load-more request at a time, and a successful publish restarts paging from the first page.
 */
package com.yy.mobile.ui.moment.detail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.yy.meplus.R;
import com.yy.mobile.ui.moment.detail.MomentDetailFragment;
import com.yy.mobile.ui.moment.msgParser.MomentItemBinder;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.EntError;
import com.garvato.core.moment.IMomentClient;
import com.garvato.core.moment.MomentCore;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.utils.CoreCallDispatcher;

import java.util.ArrayList;
import java.util.List;

public class MomentDetailRelayMsgFragment extends PagerFragment {
    private EndlessListScrollListener scrollListener;
    ReMeasureListView listView;
    private RelayMsgAdapter adapter;
    /**
     * Read from the arguments in onCreate; onCreateView shows the reload state instead of
     * requesting when it is null.
     */
    protected MomentInfo momentInfo;
    private boolean loaded = false;
    private boolean loading = false;
    /**
     * Together with lastMid this is the paging cursor: both are copied from the last item of each
     * non-empty page and reset to 0 and "0" after a publish.
     */
    private long lastTimeStamp = 0;

    /**
     * Starts false, so the scroll callback requests nothing until the first reply or error sets it
     * true; the callback clears it again after each request it sends.
     */
    private boolean canLoadMore;
    private String lastMid = "0";
    private static final int PAGE_SIZE = 20;
    /**
     * The tab this moment's list follows; a reply is applied only when its type matches (or, while
     * publishing, when hidden and not matching).
     */
    private int tabPosition = 0;
    /**
     * Shown at the end of the list once a short or empty page means there is nothing more to load.
     */
    private View footerView;
    private StatusLayout statusLayout;
    private View contentView;
    private View tipView;
    /**
     * True while loadMoreFooter is attached, so the scroll callback adds it only once.
     */
    private boolean footerAdded = false;
    private View loadMoreFooter;
    private MomentDetailFragment momentDetailFragment;
    /**
     * True from a successful publish until the next handled reply or error.
     */
    private boolean publishing;
    /**
     * Id returned by the most recent query; onQueryMomentDetailListRsp ignores replies carrying
     * any other id.
     */
    private String lastRequestId;

    public static MomentDetailRelayMsgFragment getInstance(Bundle args) {
        MomentDetailRelayMsgFragment fragment = new MomentDetailRelayMsgFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        momentInfo = (MomentInfo) getArguments().getSerializable("bundle_data_moment_info");
        momentDetailFragment = MomentDetailFragment.getInstance();
        // Notifies IMomentClient listeners that tab 0 is selected for this mid;
        // MomentBodyListTabPosition in this class and in the tab fragment handle that event name.
        CoreManager.getCore(CoreCallDispatcher.class).notifyClients(IMomentClient.class, "MomentBodyListTabPosition", 0, momentInfo.mid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fi, container, false);

        footerView = inflater.inflate(R.layout.a_, null, false);

        loadMoreFooter = LayoutInflater.from(getContext()).inflate(R.layout.ng, null);

        initListView(contentView);
        if (ValidUtils.isNull(momentInfo)) {
            // no real data
            showReload();
        } else {
            // has data
            requestMomentList(momentInfo.mid, lastMid, lastTimeStamp, PAGE_SIZE, 0);
            showMomentTabLoading(contentView);
        }

        // Screen metrics are read once here and captured by the scroll callback below.
        final DisplayMetrics metric = new DisplayMetrics();
        final WindowManager manager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(metric);

        if (momentDetailFragment != null) {
            momentDetailFragment.setOnLoadTabDataListener(new MomentDetailFragment.OnLoadTabDataListener() {

                @Override
                public void loadMore(String mid, String lastID, long lastTimeStamp, int size, int type) {
                    Logger2.info(this, "mid is " + mid + "lastID is " + lastID + "lastTimeStamp is " + lastTimeStamp + "size is " + size + "type is " + type);
                    // Needs at least two rows and a laid-out first child, whose height is used as
                    // the row height for the distance check.
                    if (adapter != null && adapter.getCount() > 1 && listView != null && listView.getChildAt(0) != null) {
                        int height = listView.getChildAt(0).getHeight();
                        // The count equals PAGE_SIZE only while exactly one full page is loaded,
                        // so this is the point where the loading footer is attached.
                        if (adapter.getCount() == PAGE_SIZE && canLoadMore && !footerAdded) {
                            listView.addFooterView(loadMoreFooter);
                            footerAdded = true;
                        }

                        int[] location = new int[2];
                        // getChildAt indexes the visible children; if there is none at that index,
                        // location stays {0, 0} and the check below fails on any screen taller
                        // than 2.5 rows.
                        if (listView.getChildAt(adapter.getCount() - 1) != null) {
                            listView.getChildAt(adapter.getCount() - 1).getLocationOnScreen(location);
                        }
                        int y = location[1];
                        // load the next page once the last item is close to the bottom of the screen
                        if (metric.heightPixels - y >= height && metric.heightPixels - y < height * 2.5 && canLoadMore) {
                            MomentDetailRelayMsgFragment.this.requestMomentList(momentInfo.mid, lastMid, MomentDetailRelayMsgFragment.this.lastTimeStamp, PAGE_SIZE, 0);
                            // Blocks repeated requests from further scroll callbacks until the
                            // reply or an error sets it true again.
                            canLoadMore = false;
                        }
                    }
                }
            });
        }
        return contentView;
    }

    private void initListView(View layout) {
        listView = (ReMeasureListView) layout.findViewById(R.id.a66);
        adapter = new RelayMsgAdapter(getActivity());
        // On older Android versions a footer must be added before setAdapter so the list wraps its
        // adapter and accepts footers later; removing it at once leaves nothing shown yet.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.removeFooterView(footerView);
    }

    public void requestMomentList(final String mid, final String lastId, final long lastTimeStampMs, final int size, final int type) {
        // The returned id is kept so only the reply to this latest query is handled.
        lastRequestId = CoreManager.getCore(MomentCore.class).
                queryMomentDetailList(mid, lastId, lastTimeStampMs, size, type);
    }

    @CoreEvent(coreClientClass = IMomentClient.class)
    public void MomentDetailListReqError(EntError error) {
        Logger2.error(this, "==MomentDetailListReqError==");
        // The reload view replaces the list only when nothing has been loaded; otherwise the rows
        // stay and scrolling can retry.
        if (adapter.getCount() == 0) {
            Logger2.error(this, " == MomentDetailListReqError showDataLoadFail() == ");
            showReload();
        }
        publishing = false;
        canLoadMore = true;
    }

    @CoreEvent(coreClientClass = IMomentClient.class)
    public void MomentBodyListTabPosition(int position, String mid) {
        // Events for other moments leave tabPosition unchanged.
        if (mid != null && mid.equals(momentInfo.mid)) {
            Logger2.debug(this, "MomentBodyListTabPosition postion = " + position);
            tabPosition = position;
        }
    }

    @CoreEvent(coreClientClass = IMomentClient.class)
    public void onPublishMomentResult(long code, String message, String reqId) {
        if (code == 0 && momentInfo != null) {
            publishing = true;
            // Resetting the cursor and setting the core refresh flag makes handleResult clear the
            // old rows before adding the new first page.
            lastTimeStamp = 0;
            lastMid = "0";
            CoreManager.getCore(MomentCore.class).setRefresh(true);
            requestMomentList(momentInfo.mid, lastMid, lastTimeStamp, PAGE_SIZE, 0);
            CoreManager.getCore(MomentCore.class).refreshMoment(momentInfo.mid);
        } else {
            publishing = false;
        }
    }

    @CoreEvent(coreClientClass = IMomentClient.class)
    public void onQueryMomentDetailListRsp(int code, int type, List<MomentInfo> momentInfo, String requestId) {
        // Set before the id check, so even a stale reply allows loading again.
        canLoadMore = true;
        if (ValidUtils.isBlank(lastRequestId) || !lastRequestId.equals(requestId)) {
            return;
        }
        Logger2.info(MomentDetailRelayMsgFragment.this, "onQueryMomentDetailListRsp result = " + code + " type = " + type + " mTabPosition = " + tabPosition + " momentInfo = " + momentInfo);
        if (!ValidUtils.isEmpty(momentInfo)) {
            Logger2.info(MomentDetailRelayMsgFragment.this, "momentInfo.size = " + momentInfo.size());
        }
        // The two conditions need opposite isHidden values, so at most one of the two handleResult
        // calls runs per reply.
        if (publishing && isHidden() && tabPosition != type) {
            handleResult(code, momentInfo);
        }
        if (!isHidden() && tabPosition == type) {
            handleResult(code, momentInfo);
        }
    }

    private void handleResult(int code, List<MomentInfo> momentInfo) {
        hideStatus();
        // Drops the placeholder footer before the list content changes.
        if (footerView != null && listView.getFooterViewsCount() > 0 && listView.getAdapter() != null) {
            listView.removeFooterView(footerView);
        }
        if (code == 0) {
            if (!ValidUtils.isEmpty(momentInfo)) {
                // The cursor for the next request comes from the last item of this page.
                lastTimeStamp = momentInfo.get(momentInfo.size() - 1).timeStamp;
                lastMid = momentInfo.get(momentInfo.size() - 1).mid;
                if (CoreManager.getCore(MomentCore.class).isRefresh()) {
                    adapter.clearMoments();
                }
                adapter.addMoments(momentInfo);

                // A short page is taken as the last one: for example, 12 items (fewer than 20)
                // swap the loading footer for the end footer.
                if (momentInfo.size() < PAGE_SIZE && footerView != null) {
                    listView.removeFooterView(loadMoreFooter);
                    listView.addFooterView(footerView);
                    footerAdded = false;
                }
            } else {
                // With an empty page, an empty list shows the no-data state and a filled list gets
                // the end footer.
                if (adapter.getCount() == 0) {
                    showNoMomentTabData(getString(R.string.z1));
                } else if (footerView != null) {
                    listView.removeFooterView(loadMoreFooter);
                    listView.addFooterView(footerView);
                    footerAdded = false;
                }
            }
        } else {
            if (adapter.getCount() == 0) {
                showReload();
            }
        }
        publishing = false;
    }

    public void showReload() {
        showMomentTabReload();
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries from the current cursor and uses tabPosition as the type, while the
                // first request in onCreateView always uses 0.
                if (!ValidUtils.isNull(momentInfo)) {
                    showMomentTabLoading(contentView);
                    requestMomentList(momentInfo.mid, lastMid, lastTimeStamp, PAGE_SIZE, tabPosition);
                }
            }
        };
    }

    /**
     * Holds the loaded moments in arrival order; MomentItemBinder builds and fills each row.
     */
    private class RelayMsgAdapter extends BaseAdapter {
        private List<MomentInfo> moments = new ArrayList<>();
        private MomentItemBinder binder;

        private Context context;
        private LayoutInflater inflater;

        public RelayMsgAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            binder = new MomentItemBinder(this.context);
        }

        public void addMoments(List<MomentInfo> moments) {
            // Appends in order without checking for items already present.
            this.moments.addAll(moments);
            notifyDataSetChanged();
        }

        public void clearMoments() {
            this.moments.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return moments.size();
        }

        public MomentInfo getMoment(int index) {
            return moments.get(index);
        }

        @Override
        public Object getItem(int position) {
            return getMoment(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids are not stable across clearMoments.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MomentInfo momentInfo = getMoment(position);
            View view = null;

            if (convertView == null) {
                // The new view must carry a MomentItemBinder.MomentItemHolder tag, because the
                // code below and the recycle branch cast getTag() to it.
                view = binder.createView(momentInfo);
            } else {
                view = convertView;
                binder.bindView((MomentItemBinder.MomentItemHolder) view.getTag(), momentInfo);
            }

            ((MomentItemBinder.MomentItemHolder) view.getTag()).actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isLogined()) {
                        showLoginDialog();
                    }
                }
            });

            return view;
        }

    }
}
