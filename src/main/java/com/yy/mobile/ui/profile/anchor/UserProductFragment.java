/*
 * Shows one user's works as a two-column list of image cells, loading them in pages through
 * UserProductCore and receiving results through core event callbacks. refreshData starts from a
 * null cursor and sets needClear so the next accepted response replaces the rows; loadMore sends
 * the stored cursor so the response appends. The response handler updates hasMore and lastCursor,
 * which the endless-scroll listener reads before deciding whether to request again. needReload
 * connects onResume, the response handler and the video-delete event, so a reload happens once the
 * fragment is visible. loadRequestCount counts every request and is reported when the fragment is
 * destroyed.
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
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.meplus.R;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.utils.ShenquDetailNavigator;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.util.DensityUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.StringUtils2;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.ent.EntError;
import com.garvato.core.ServiceLocator;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.ShenquConstant;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.statistic.StatisticCore;
import com.garvato.core.userproduct.UserProductCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserProductFragment extends UserBaseFragment {

    public static final String ARG_ANCHOR_UID = "bundle_anchor_uid";
    public static final String ARG_ANCHOR_TYPE = "bundle_anchor_type";
    /**
     * Number of works asked for per request; each response is paired into rows, so a full page of
     * 20 gives 10 list rows.
     */
    private static final int PAGE_SIZE = 20;

    private ProductAdapter adapter;
    private long anchorUid;
    private int anchorType;
    /**
     * Set only from the response's hasmore flag; while true, the endless-scroll listener declines
     * to load and the footer view is shown.
     */
    private boolean hasMore = false;
    /**
     * Tells the next successful response to drop the existing rows before adding its own; set by
     * refreshData and cleared once used.
     */
    private boolean needClear = false;
    /**
     * Cursor sent with loadMore; refreshData resets it to null, and each accepted response sets it
     * to "" or to the returned cursor.
     */
    private String lastCursor = "";
    private int itemImageHeight;
    /**
     * Starts true so the first onResume loads data; a successful response clears it and a
     * video-delete event sets it again.
     */
    private boolean needReload = true;

    /**
     * Incremented by both refreshData and loadMore, even when the core is unavailable and nothing
     * is sent; reset after reporting in onDestroy.
     */
    private int loadRequestCount;


    public static UserProductFragment newInstance(long anchorUid, int anchorType) {

        UserProductFragment fragment = new UserProductFragment();

        Bundle args = new Bundle();
        args.putLong(ARG_ANCHOR_UID, anchorUid);
        args.putInt(ARG_ANCHOR_TYPE, anchorType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments hold the values given to newInstance; without them both fields stay at their
        // defaults of 0.
        if(getArguments() != null) {
            anchorUid = getArguments().getLong(ARG_ANCHOR_UID);
            anchorType = getArguments().getInt(ARG_ANCHOR_TYPE);
        }
        // Needs the activity, which is attached by onCreate; the height is computed once and
        // applied to every inflated cell.
        computeImageHeight();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // Saved values override the arguments read in onCreate, falling back to those values when
        // a key is absent.
        if(savedInstanceState != null) {
            anchorUid = savedInstanceState.getLong(ARG_ANCHOR_UID, anchorUid);
            anchorType = savedInstanceState.getInt(ARG_ANCHOR_TYPE, anchorType);
        }
        // Sort type 0 chooses the first title; any other value chooses the second.
        if(anchorType == 0) {

            setSortTitle("最热");
        } else {
            setSortTitle("最新");
        }
        initViews();
        // The selector stays hidden until a successful response makes it visible.
        selectorView.setVisibility(View.GONE);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first resume this loads data; afterwards it reloads only when a response was dropped
        // or a delete event arrived while the fragment was not resumed.
        if(needReload) {

            refreshData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Statistics are reported only when viewing another user's profile, not the logged-in
        // user's own.
        if(anchorUid != CoreManager.getLoginInfo().getUserId()) {
            Logger2.info(this, "loadDataCounts:" + loadRequestCount);
            Property property = new Property();
            property.putString("key1", loadRequestCount + "");
            CoreManager.getCore(StatisticCore.class).
                    reportEventWithProperty(
                            ServiceLocator.getService(IAuthCore.class).getUserId(),
                            "52504",
                            "0003",
                            property
                    );
            loadRequestCount = 0;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putLong(ARG_ANCHOR_UID, anchorUid);
        outState.putInt(ARG_ANCHOR_TYPE, anchorType);
    }

    @Override
    public View.OnClickListener getLoadListener() {
        // Retry action: shows the loading state and requests a page using the current lastCursor
        // instead of restarting from null.
        return new View.OnClickListener() {
            @Override public void onClick(View view) {
                showLoading();
                loadMore();
            }
        };
    }

    private void computeImageHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width minus a 2dp gap, split into two columns; for example 1080px wide with 2dp
        // converting to 6px gives (1080 - 6) / 2 = 537.
        int imageWidth = (dm.widthPixels - DensityUtil.dipToPx(getActivity(), 2.0F)) / 2;
        // Height is 10/11 of the width with integer division, so a width of 537 gives 5370 / 11 =
        // 488.
        itemImageHeight = imageWidth * 10 / 11;
    }

    /** 加载  */
    private void loadMore() {
        loadRequestCount++;
        UserProductCore userProductCore = CoreManager.getCore(UserProductCore.class);
        if(userProductCore != null) {
            // The sort type is sent with the request and returned in the response extension, where
            // the handler checks it.
            userProductCore.requestAnchorWorks(anchorUid, PAGE_SIZE, anchorType, lastCursor);
        }
    }

    /** 刷新  */
    private void refreshData() {
        loadRequestCount++;
        // Existing rows remain on screen until the response arrives, so a failed refresh leaves
        // them in place.
        needClear = true;
        // A null cursor asks for the first page; hasMore is reset so the endless listener may load
        // again while the refresh is pending.
        lastCursor = null;
        hasMore = false;
        UserProductCore userProductCore = CoreManager.getCore(UserProductCore.class);
        if(userProductCore != null) {
            userProductCore.requestAnchorWorks(anchorUid, PAGE_SIZE, anchorType, lastCursor);
        }
    }

    private void initViews() {
        adapter = new ProductAdapter(getContext());
        refreshListView.setAdapter(adapter);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                refreshData();
                checkNetToast();
            }

            // Pull-up does nothing; page loading is driven by the endless-scroll listener instead.
            @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            }
        });

        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override public boolean shouldLoadData() {
                // When hasMore is true, no request is made and the loading state is cleared after
                // 500ms through a Handler on the calling thread's looper.
                if (hasMore) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            endlessScrollListener.onLoadComplete();
                        }
                    }, 500L);
                    return false;
                } else {
                    // Returning true leads the endless listener to call onLoadData, which requests
                    // the next page with lastCursor.
                    return true;
                }
            }

            @Override public void onLoadData() {
                loadMore();
            }
        });

        // Wraps the endless listener so image loading pauses during scroll and fling while scroll
        // events still reach it.
        refreshListView.setOnScrollListener(
                new PauseOnScrollListener(ImageLoader.getInstance(), true, true, endlessScrollListener));
    }


    /** core Function  */
    @CoreEvent(value = IShenquClient.class)
    public void onQueryAnchorArtisticWorksRsp(int resCode, long uid, int hasmore, String lastCursor,
                         List<ShenquDetailMarshall> contents, Map<String, String> extension){
        // Responses that arrive while the fragment is not resumed are dropped; needReload then
        // stays true so onResume requests again.
        if(!isResumed()) return;
        // On failure the spinners stop, and the failure view is shown only if no rows exist, so
        // earlier pages stay visible.
        if(resCode != 0) {
            hideStatus();
            endlessScrollListener.onLoadComplete();
            refreshListView.onRefreshComplete();
            if(adapter.getItems().isEmpty()) {
                showLoadFailureAndHideSelector();
            }
            return;
        }
        // Responses for a different sort type are ignored, so another list sharing the same core
        // event cannot overwrite this one.
        if(StringUtils2.parseInt(extension.get("sortType")) != anchorType) {
            return;
        }
        needReload = false;
        selectorView.setVisibility(View.VISIBLE);
        hideStatus();

        // Clearing here, not when the refresh starts, keeps old rows visible until new ones are
        // ready.
        if(needClear) {
            adapter.getItems().clear();
            needClear = false;
        }
        hasMore = (hasmore == 1);
        // A hasmore value of 1 stores an empty cursor; any other value stores the cursor returned
        // by the response.
        if(hasMore) {
            this.lastCursor = "";
        } else {
            this.lastCursor = lastCursor;
        }
        // Appends new rows; it does not replace the list, so paging relies on needClear for
        // refreshes.
        adapter.setItems(contents);
        endlessScrollListener.onLoadComplete();
        refreshListView.onRefreshComplete();
        adapter.notifyDataSetChanged();

        if(adapter.getCount() == 0) {
            // The empty-state text depends on whether the profile is the logged-in user's own.
            showNoDataAndHideSelector(R.drawable.ug,
                    anchorUid == CoreManager.getLoginInfo().getUserId() ? R.string.zm : R.string.rn);
        } else {
            noDataView.setVisibility(View.INVISIBLE);
        }

        // 最后一页时显示 无更多数据
        if (hasMore && footerView != null && adapter.getCount() > 0) {
            // The footer is removed before being added so repeated responses never attach it
            // twice; it is added as non-selectable.
            refreshListView.getRefreshableView().removeFooterView(footerView);
            refreshListView.getRefreshableView().addFooterView(footerView, null, false);
        } else {
            refreshListView.getRefreshableView().removeFooterView(footerView);
        }
    }

    @CoreEvent(value = IShenquClient.class)
    public void onQueryAnchorArtisticWorksError(EntError error){
        Logger2.error(this, " == onQueryAnchorArtisticWorksError == " + error);
        // The view fields may be null when the event arrives with no view, in which case nothing
        // else is touched.
        if(refreshListView == null || endlessScrollListener == null) return;
        endlessScrollListener.onLoadComplete();
        refreshListView.onRefreshComplete();
        if(adapter.getItems().isEmpty()) {
            showLoadFailureAndHideSelector();
        }
    }


    @CoreEvent(value = ICameraClient.class)
    public void onPTinyVideoDeleteReq(int resCode, long resId){
        Logger2.info(this, "onPTinyVideoDeleteReq " + resCode + "  " + resId);
        // Marks a reload so that, if the fragment is not resumed now, the next onResume refreshes
        // the list.
        needReload = true;
        if(isResumed()) {
            Logger2.info(this, "isResumed");
            refreshData();
        }
    }

    /** adapter */
    private class ProductAdapter extends BaseAdapter {

        /**
         * Each entry holds two works, one per column; the list grows with every setItems call
         * until the fragment clears it.
         */
        private List<ProductRow> items = new ArrayList<>();
        private LayoutInflater inflater;
        private Context context;

        public ProductAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        public void setItems(List<ShenquDetailMarshall> items) {

            // A null list adds nothing. Each batch is paired on its own: 5 works give rows (0,1),
            // (2,3) and (4,null), so a later batch starts a new row instead of filling that gap.
            if(items != null) {

                // 转换item
                int size = items.size();
                for(int i = 0;i < size; i+=2) {
                    ProductRow item = new ProductRow();
                    item.leftItem = items.get(i);
                    if(i + 1 < size) {
                        item.rightItem = items.get(i+1);
                    } else {
                        item.rightItem = null;
                    }
                    this.items.add(item);
                }
            }
        }

        public List<ProductRow> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public ProductRow getItemAt(int position) {
            // Out-of-range positions return null instead of throwing.
            return (position >= 0 && position < items.size()) ? items.get(position) : null;
        }

        @Override
        public Object getItem(int i) {
            return getItemAt(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Every row has a left work; only the right one may be null.
            ProductRow item = items.get(position);
            // Views are inflated and set up only when not recycled; recycled views keep their
            // holder and listeners and just get new data.
            if(convertView == null) {
                ViewHolder holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.il, null);
                holder.leftContainer =  convertView.findViewById(R.id.ew);
                holder.leftImage = (DynamicHeightImageView) convertView.findViewById(R.id.ey);
                // Both images take the height computed in computeImageHeight, so every cell keeps
                // the same aspect regardless of image size.
                holder.leftImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemImageHeight));
                holder.leftWatchCount = (TextView) convertView.findViewById(R.id.f0);
                holder.leftTitle = (TextView) convertView.findViewById(R.id.f1);

                holder.rightContainer = convertView.findViewById(R.id.f2);
                holder.rightImage = (DynamicHeightImageView) convertView.findViewById(R.id.f4);
                holder.rightImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemImageHeight));
                holder.rightWatchCount = (TextView) convertView.findViewById(R.id.f6);
                holder.rightTitle = (TextView) convertView.findViewById(R.id.f7);

                ItemClickListener leftClickListener = new ItemClickListener();
                holder.leftContainer.setOnClickListener(leftClickListener);
                ItemClickListener rightClickListener = new ItemClickListener();
                holder.rightContainer.setOnClickListener(rightClickListener);

                // Listeners are stored under the containers' resource IDs, which keyed setTag
                // requires, so a recycled view can have its listeners given the current row's
                // works.
                convertView.setTag(holder.leftContainer.getId(), leftClickListener);
                convertView.setTag(holder.rightContainer.getId(), rightClickListener);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            ((ItemClickListener) convertView.getTag(holder.leftContainer.getId())).setItem(item.leftItem);
            ((ItemClickListener) convertView.getTag(holder.rightContainer.getId())).setItem(item.rightItem);

            // 左边
            holder.leftTitle.setText(item.leftItem.songname);
            // The count is parsed only when the string is non-empty and all digits; otherwise the
            // field is blanked so a recycled view shows no stale count.
            if(!StringUtils.isEmpty(item.leftItem.getWatchCount())
                    && TextUtils.isDigitsOnly(item.leftItem.getWatchCount())) {
                holder.leftWatchCount.setText(formatCount(Integer.parseInt(item.leftItem.getWatchCount())) + "次");
            } else {
                holder.leftWatchCount.setText("");
            }

            ImageLoader.getInstance().displayImage(item.leftItem.snapshoturl,
                    holder.leftImage,
                    ImageOptions.getDefaultOptions(),
                    R.drawable.pp);

            // 右边
            if(item.rightItem == null) {
                // INVISIBLE rather than GONE keeps the empty cell's space, so the left cell stays
                // at half width; its listener got a null item, so taps do nothing.
                holder.rightContainer.setVisibility(View.INVISIBLE);
            } else {
                holder.rightContainer.setVisibility(View.VISIBLE);
                holder.rightTitle.setText(item.rightItem.songname);
                if(!StringUtils.isEmpty(item.rightItem.getWatchCount())
                        && TextUtils.isDigitsOnly(item.rightItem.getWatchCount())) {
                    holder.rightWatchCount.setText(formatCount(Integer.parseInt(item.rightItem.getWatchCount())) + "次");
                } else {
                    holder.rightWatchCount.setText("");
                }

                ImageLoader.getInstance().displayImage(item.rightItem.snapshoturl,
                        holder.rightImage,
                        ImageOptions.getDefaultOptions(),
                        R.drawable.pp);
            }

            return convertView;
        }

        class ViewHolder {
            View leftContainer;
            DynamicHeightImageView leftImage;
            TextView leftWatchCount;
            TextView leftTitle;

            View rightContainer;
            DynamicHeightImageView rightImage;
            TextView rightWatchCount;
            TextView rightTitle;
        }

        private class ProductRow {
            ShenquDetailMarshall leftItem;
            ShenquDetailMarshall rightItem;
        }

        /**
         * One instance per container, reused across rows; setItem points it at the work the cell
         * currently shows.
         */
        private class ItemClickListener implements View.OnClickListener {
            ShenquDetailMarshall item;
            @Override
            public void onClick(View view) {
                // A null item, the empty right cell of a final row, makes the click do nothing.
                if(item != null) {
                    HashMap<String, Object> params =new HashMap<String, Object>();
                    params.put("extra_key_play_snapshort_url", item.getOriginalSnapshotUrl());
                    params.put("extra_key_play_from", 3);
                    ShenquDetailNavigator.jumpToDetail(context, item.resId.longValue(), item.resurl, item.getHeightRatio(), params);
                    // Click statistics are reported only on another user's profile, with an extra
                    // event when the resource type is a short video.
                    if(anchorUid != CoreManager.getLoginInfo().getUserId()) {
                        Logger2.info(this, "EVENT_ID_PERSONALPAGE_PRODUCT_CLICK");
                        CoreManager.getCore(StatisticCore.class).reportEvent(
                                ServiceLocator.getService(IAuthCore.class).getUserId(),
                                "52504",
                                "0001"
                        );
                        if(ShenquUtils.getResourceType(item.resId.longValue()) == ShenquConstant.Type.ShortVideo) {
                            CoreManager.getCore(StatisticCore.class).reportEvent(
                                    ServiceLocator.getService(IAuthCore.class).getUserId(),
                                    "50207",
                                    "0020"
                            );
                        }
                    }
                }
            }

            public void setItem(ShenquDetailMarshall item) {
                this.item = item;
            }
        }
    }

}
