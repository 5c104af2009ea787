/*
 * Shows a paged list of two-column content cards for one feature id, topped by a banner row and
 * closed by an end row, and passes the topic's name, description and banner URL once to a title
 * callback. Loads start in loadTopicDetail (page 1) or in the endless-scroll listener (next page);
 * both post a ten-second timeout and call requestTopicDetail. The answer arrives in
 * onTopicDetailInfo, which cancels the timeout, merges the raw data into topicData, converts it
 * with fillHomeItems into items and hands those to TopicAdapter. topicData and the paging flags go
 * into the saved-state bundle and are rebuilt in onCreateView without a request. On a card tap the
 * adapter opens a live, replay or channel view, first publishing the live entries it has collected
 * as slip items.
 */
package com.yy.mobile.ui.home.navto;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.meplus.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.PressedRecycleImageView;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.home.IRefreshTitle;
import com.yy.mobile.ui.home.HomeTimeUtil;
import com.yy.mobile.ui.utils.JumpUtils;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.headerviewpager.ScrollableListener;
import com.yy.mobile.ui.widget.headerviewpager.ScrollViewDelegate;
import com.yy.mobile.ui.widget.headerviewpager.ScrollViewDelegate2;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.DensityUtil;
import com.yy.mobile.util.CollectionUtil;
import com.garvato.core.CoreEvent;
import com.garvato.core.channel.slipchannel.SlipItem;
import com.garvato.core.channel.slipchannel.SlipInfo;
import com.garvato.core.ServiceLocator;
import com.garvato.core.CoreManager2;
import com.garvato.core.LiveNavUtil;
import com.garvato.core.live.LiveCore.ILiveCoreClient;
import com.garvato.core.live.LiveCore.LiveNavClient;
import com.garvato.core.live.livedata.LiveCardInfo;
import com.garvato.core.live.livedata.AnchorItem;
import com.garvato.core.live.livedata.HomeListItem;
import com.garvato.core.live.livedata.TopicData;
import com.garvato.core.mobilelive.LiveGiftCore;
import com.garvato.core.mobilelive.ReplayConstants;
import com.garvato.core.slipchannel.SlipChannelCore;
import com.garvato.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ScrollableListener so a header-pager container can follow the inner ListView through
 * getViewDelegate and getDelegateView.
 */
public class TopicDetailFragment extends PagerFragment implements ScrollableListener<AbsListView> {


    /**
     * Argument key that carries the feature id from newInstance to onCreateView.
     */
    private static final String FEATURE_ID_KEY = "KEY_FEATURE_ID";
    /**
     * Bundle key for the parcelable topicData written in onSaveInstanceState and read back in
     * onCreateView.
     */
    private static final String TOPIC_DATA_KEY = "mobile_live_feature_info";

    /**
     * Item type of the header row that TopicAdapter.setData inserts at index 0 whenever its list
     * is empty.
     */
    private static final int ITEM_TYPE_BANNER = 1003;

    /**
     * Saved-state keys written in onSaveInstanceState and read back in onCreateView.
     */
    public static final String IS_LAST_PAGE_KEY = "KEY_IS_LAST_PAGE";
    public static final String BANNER_URL_KEY = "KEY_BANNER_URL";
    public static final String TOPIC_NAME_KEY = "KEY_TOPIC_NAME";
    public static final String TOPIC_DESC_KEY = "KEY_TOPIC_DESC";
    public static final String PAGE_NO_KEY = "KEY_PAGE_NO";
    private static final String DATA_LIST_KEY = "DATA_LIST";

    private PullToRefreshListView listView;
    private TopicAdapter adapter;
    private ScrollViewDelegate scrollDelegate = new ScrollViewDelegate();

    /**
     * Sent with every request; read from the arguments each time the view is created.
     */
    private int featureId;

    /**
     * One-based page of the latest request. loadTopicDetail resets it to 1, the endless listener
     * raises it before asking for the next page, and a failed later page lowers it again.
     * onTopicDetailInfo tests it for 1 to choose between replacing and appending rows.
     */
    private int pageNo = 1;

    /**
     * Copied from each successful response; once true, shouldLoadData stops further paging.
     */
    private boolean isLastPage = false;

    /**
     * Guards the first load so that onCreateView and onPageScrollComplete do not both start it;
     * both clear it.
     */
    private boolean firstLoad = true;

    /**
     * The title callback is sent only from the first successful response; later pages leave the
     * title alone.
     */
    private boolean titleNeedsRefresh = true;

    /**
     * Name, description and banner URL handed to titleRefresher and saved in state; the banner row
     * loads its image from bannerUrl here, not from topicData.
     */
    private TopicInfo topicInfo = new TopicInfo();

    /**
     * Converted rows for all pages loaded so far; cleared before a non-empty page 1 is converted.
     */
    private List<HomeListItem> items = new ArrayList<HomeListItem>();

    private EndlessListScrollListener endlessScrollListener;

    /**
     * Optional; while it is null, responses do not fill topicInfo.
     */
    private IRefreshTitle titleRefresher;

    /**
     * Raw accumulated response data, parcelled into saved state; the banner row reads its title
     * and description from it.
     */
    private TopicData topicData = new TopicData();

    public TopicDetailFragment() {

    }

    /**
     * Keeps the id in the arguments bundle so it survives fragment recreation.
     */
    public static TopicDetailFragment newInstance(int featureId)
    {
        TopicDetailFragment fragment = new TopicDetailFragment();

        Bundle args = new Bundle();
        args.putInt(FEATURE_ID_KEY, featureId);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Only a callback set before the first successful response is ever called.
     */
    public void setIRefreshTitle(IRefreshTitle titleRefresher)
    {
        this.titleRefresher = titleRefresher;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle args = getArguments();

        if (args != null)
        {
            featureId = args.getInt(FEATURE_ID_KEY);
        }

        View view = inflater.inflate(R.layout.fd, container, false);

        listView = (PullToRefreshListView)view.findViewById(R.id.a4v);
        // Pull-to-refresh reloads page 1 without the full-screen loading view.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadTopicDetail(false, getView());
            }
        });
        adapter = new TopicAdapter(getActivity());
        // Writes the same featureId back into this fragment's field.
        adapter.setFeatureId(featureId);
        listView.setAdapter(adapter);

        ListView listview = listView.getRefreshableView();

        listview.setSelector(R.drawable.e3);

        endlessScrollListener = new EndlessListScrollListener((StatusLayout)view.findViewById(R.id.a4u));
        endlessScrollListener.setThreshold(3);
        // onLoadData and shouldLoadData drive paging from scroll position.
        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                // With network, advance the page, arm the timeout and request it; without, release
                // the listener and the pull indicator so a later scroll can try again.
                if (checkNetToast())
                {
                    pageNo++;
                    getHandler().postDelayed(timeoutRunnable, 10 * 1000);
                    ServiceLocator.getCore(LiveNavClient.class).requestTopicDetail(pageNo, featureId);
                }
                else
                {
                    endlessScrollListener.onLoadComplete();
                    listView.onRefreshComplete();
                }
            }

            @Override
            public boolean shouldLoadData() {
                // No further pages once the server reports the last page or the network check
                // fails.
                return checkNetToast() && !isLastPage;
            }
        });

        endlessScrollListener.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // The image loader's pause listener takes the endless listener as its last argument so
        // both receive the list's scroll events.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, endlessScrollListener));

        // Recreated fragment: rows are rebuilt from the saved topicData with no network request,
        // and firstLoad is cleared so onPageScrollComplete reloads only if the list is empty.
        if (savedInstanceState != null)
        {
            firstLoad = false;

            pageNo = savedInstanceState.getInt(PAGE_NO_KEY, 1);
            isLastPage = savedInstanceState.getBoolean(IS_LAST_PAGE_KEY, false);

            topicInfo.bannerUrl = savedInstanceState.getString(BANNER_URL_KEY);

            topicInfo.topicName = savedInstanceState.getString(TOPIC_NAME_KEY);

            topicInfo.topicDesc = savedInstanceState.getString(TOPIC_DESC_KEY);

            topicData = (TopicData) savedInstanceState.getParcelable(TOPIC_DATA_KEY);

            // A fresh TopicData whose list gets a copy of the saved rows; fillHomeItems converts
            // that copy into items.
            TopicData td = new TopicData();

            if (topicData != null && !CollectionUtil.isEmpty(topicData.dataList))
            {
                td.dataList.addAll(topicData.dataList);
            }

            if (topicData != null)
            {
                td.isLastPage = topicData.isLastPage;
                td.bannerUrl = topicData.bannerUrl;
                td.topicName = topicData.topicName;
                td.topicDesc = topicData.topicDesc;
            }

            ServiceLocator.getCore(LiveNavClient.class).fillHomeItems(td.dataList, items);

            // clearItems true gives banner row, restored rows, and an end row when isLastPage was
            // saved as true.
            adapter.setData(items, true, isLastPage);
        }
        else if (firstLoad)
        {
            firstLoad = false;

            loadTopicDetail(true, view);
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(IS_LAST_PAGE_KEY, isLastPage);

        outState.putString(TOPIC_NAME_KEY, topicInfo.topicName);

        outState.putString(TOPIC_DESC_KEY, topicInfo.topicDesc);

        outState.putString(BANNER_URL_KEY, topicInfo.bannerUrl);

        outState.putInt(PAGE_NO_KEY, pageNo);

        outState.putParcelable(TOPIC_DATA_KEY, topicData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops a pending timeout so it cannot touch the list after the view is gone.
        if (getHandler() != null)
        {
            getHandler().removeCallbacks(timeoutRunnable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the page stops a running pull indicator, which no response would otherwise
        // close.
        if (listView.isRefreshing())
        {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onPageScrollComplete(int pageViewState) {
        super.onPageScrollComplete(pageViewState);

        // When the pager settles here, load if nothing was loaded yet or the list is empty and the
        // network is up. Example: restored state with no rows gives getCount 0, so page 1 is
        // requested.
        if ((firstLoad || (adapter != null && adapter.getCount() == 0) ) && isNetworkAvailable())
        {
            loadTopicDetail(true, getView());
        }

        firstLoad = false;
    }

    /**
     * Always restarts at page 1, so the response replaces rather than appends rows.
     */
    private void loadTopicDetail(boolean showLoadingView, View view) {

        pageNo = 1;

        if (showLoadingView) {
            showLoading(view, 0, 0);
        }

        // Cancelled in onTopicDetailInfo; if no answer comes within ten seconds timeoutRunnable
        // runs.
        getHandler().postDelayed(timeoutRunnable, 10 * 1000);
        ServiceLocator.getCore(LiveNavClient.class).requestTopicDetail(pageNo, featureId);
    }

    /**
     * Delivered through the CoreEvent mechanism for ILiveCoreClient; code 0 with non-null data is
     * treated as success. Indicators and status views are reset first on every outcome.
     */
    @CoreEvent(coreClientClass = ILiveCoreClient.class)
    public void onTopicDetailInfo(int code, TopicData data)
    {
        getHandler().removeCallbacks(timeoutRunnable);
        endlessScrollListener.onLoadComplete();
        listView.onRefreshComplete();

        hideStatus();

        if (code == 0 && data != null)
        {
            // Page 1 replaces the list; an empty page 1 clears the adapter and topicData and shows
            // the no-data view.
            if (pageNo == 1)
            {
                getHandler().removeCallbacks(timeoutRunnable);

                if (CollectionUtil.isEmpty(data.dataList))
                {
                    adapter.clearData();
                    topicData.dataList.clear();
                    showNoMobileLiveData();
                }
                else
                {
                    items.clear();

                    // merge true drops earlier pages from topicData before adding this one.
                    mergeTopicData(data, true);

                    ServiceLocator.getCore(LiveNavClient.class).fillHomeItems(data.dataList, items);

                    adapter.setData(items, true, data.isLastPage());
                }
            }
            else
            {
                // Later pages keep earlier rows in topicData and in the adapter; setData with
                // clearItems false adds no second banner row because the adapter list is not
                // empty.
                mergeTopicData(data, false);

                ServiceLocator.getCore(LiveNavClient.class).fillHomeItems(data.dataList, items);

                adapter.setData(items, false, data.isLastPage());
            }

            isLastPage = data.isLastPage();

            // Fills topicInfo from this response only when a callback exists, then stops further
            // title refreshes either way.
            if (titleNeedsRefresh)
            {

                if (titleRefresher != null) {
                    topicInfo.topicName = data.topicName;

                    topicInfo.topicDesc = data.topicDesc;

                    // Sort type is always sent as "0".
                    topicInfo.sortType = "0";

                    topicInfo.bannerUrl = data.bannerUrl;

                    titleRefresher.refreshTitle(topicInfo);
                }


                titleNeedsRefresh = false;
            }
        }
        else if (pageNo == 1)
        {
            getHandler().removeCallbacks(timeoutRunnable);

            if (adapter != null && adapter.getCount() > 0)
            {
                checkNetToast();
            }
            else if (isNetworkAvailable())
            {
                showNoMobileLiveData();
            }
            else
            {
                showNetworkErr();
            }
        }
        else
        {
            // Failed later page: pageNo steps back so the next scroll asks for the same page
            // again. Example: page 3 fails, pageNo returns to 2, next onLoadData raises it to 3.
            pageNo--;

            checkNetToast();
        }
    }

    /**
     * merge true replaces previous pages and false appends. A response with an empty list leaves
     * topicData, including its flags and texts, unchanged.
     */
    private void mergeTopicData(TopicData data, boolean merge)
    {
        if (!CollectionUtil.isEmpty(data.dataList))
        {
            if (merge)
            {
                topicData.dataList.clear();
            }

            topicData.isLastPage = data.isLastPage;
            topicData.bannerUrl = data.bannerUrl;
            topicData.topicName = data.topicName;
            topicData.topicDesc = data.topicDesc;
            topicData.dataList.addAll(data.dataList);
        }

    }

    /**
     * Fires when no response arrived within ten seconds: releases both indicators and shows the
     * no-data view only if the list is empty. pageNo is left as it was.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {

            endlessScrollListener.onLoadComplete();
            listView.onRefreshComplete();

            if (adapter == null || adapter.getCount() == 0)
            {
                showNoMobileLiveData();
            }
        }
    };

    /**
     * Shared by the loading-error and no-data views; a tap reloads page 1 with the loading view.
     */
    View.OnClickListener reloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadTopicDetail(true, getView());
        }
    };

    @Override
    public View.OnClickListener getLoadListener()
    {
        return reloadListener;
    }

    @Override
    public View.OnClickListener getNoMobileLiveDataListener()
    {
        return reloadListener;
    }

    @Override
    public ScrollViewDelegate2<AbsListView> getViewDelegate() {
        return scrollDelegate;
    }

    @Override
    public AbsListView getDelegateView() {
        return listView.getRefreshableView();
    }

    /**
     * Keeps its own row list, separate from the fragment's items. Rows are the banner, card rows
     * and an end row; liveItems collects the live entries of all cards for the slip list.
     */
    private class TopicAdapter extends BaseAdapter {

        private Context context;

        /**
         * getItemViewType returns item.viewType, which must stay below this count for the ListView
         * to recycle rows.
         */
        private int viewTypeCount = 30;

        private List<HomeListItem> items = new ArrayList<HomeListItem>();

        /**
         * Live entries in list order, filled by collectLiveItems and given to the slip channel
         * when a live or channel card is tapped.
         */
        private List<SlipItem> liveItems = new ArrayList<SlipItem>();

        public TopicAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public HomeListItem getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // No stable ids; every row reports 0.
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            HomeListItem item = getItemAt(position);

            return item.viewType;
        }

        @Override
        public int getViewTypeCount() {
            return viewTypeCount;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rows are laid out by item.type, while recycling is keyed by item.viewType.
            int type = getItemAt(position).type;

            View view = convertView;
            ItemHolder itemHolder;

            switch(type)
            {
                case ITEM_TYPE_BANNER:
                    // The banner row is inflated anew on every call instead of reusing
                    // convertView.
                    view = LayoutInflater.from(this.context).inflate(R.layout.hq, parent, false);

                    BannerHolder bannerHolder = new BannerHolder();
                    bannerHolder.titleView = (TextView) view.findViewById(R.id.ada);
                    bannerHolder.bannerView = (RecycleImageView) view.findViewById(R.id.ad_);
                    bannerHolder.bannerDescView = (TextView) view.findViewById(R.id.adb);

                    if (bannerHolder != null && topicData != null)
                    {
                        // Texts are set only when non-empty, keeping the layout's own text
                        // otherwise.
                        if (!StringUtils.isEmpty(topicData.topicName))
                        {
                            bannerHolder.titleView.setText(topicData.topicName);
                        }

                        if (!StringUtils.isEmpty(topicData.topicDesc))
                        {
                            bannerHolder.bannerDescView.setText(topicData.topicDesc);
                        }

                        // Banner fills the screen width at a 16:9 ratio. Example: 1080 px wide
                        // gives 1080 * 9 / 16 = 607 px high after integer division.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerHolder.bannerView.getLayoutParams();
                        DisplayMetrics display = getResources().getDisplayMetrics();
                        params.width = display.widthPixels;
                        params.height = display.widthPixels * 9 / 16;

                        bannerHolder.bannerView.setLayoutParams(params);
                        ImageLoader.getInstance().loadImage(topicInfo.bannerUrl, bannerHolder.bannerView, ImageOptions.defaultOptions(), R.drawable.a_u);

                    }

                    break;
                case 1005:

                    // Card row: one LiveCardInfo carries a left and an optional right AnchorItem;
                    // the holder is cached in the view tag for reuse.
                    LiveCardInfo liveCardInfo = (LiveCardInfo) getItemAt(position).data;

                    if (view == null)
                    {
                        view = LayoutInflater.from(this.context).inflate(R.layout.hr, parent, false);
                        itemHolder = new ItemHolder();
                        itemHolder = createItemHolder(view);
                        view.setTag(itemHolder);
                    }
                    else
                    {
                        itemHolder = (ItemHolder) view.getTag();
                    }

                    bindItem(itemHolder, liveCardInfo);

                    break;
                case 109:
                    //进入结尾标识
                    view = LayoutInflater.from(this.context).inflate(R.layout.ab, parent, false);
                    break;
            }

            return view;
        }

        /**
         * clearItems empties rows and liveItems first; a banner row is added when the list is
         * empty; showItemEnd appends an end row. Example: fresh page 1 with 4 rows on the last
         * page gives banner, 4 rows, end row: 6 in all. A null list does nothing.
         */
        public void setData(List<HomeListItem> items, boolean clearItems, boolean showItemEnd)
        {
            if (items != null)
            {
                if (clearItems)
                {
                    this.items.clear();
                    this.liveItems.clear();
                }

                if (this.items.size() == 0)
                {
                    HomeListItem item = new HomeListItem();
                    item.type = ITEM_TYPE_BANNER;
                    this.items.add(item);
                }

                this.items.addAll(items);

                // Only the rows passed in are scanned, so liveItems grows page by page in step
                // with the list.
                collectLiveItems(items);

                if (showItemEnd)
                {
                    HomeListItem item = new HomeListItem();
                    item.type = 109;
                    this.items.add(item);
                }

                notifyDataSetChanged();
            }
        }

        /**
         * Removes rows only; liveItems is reset by the next setData with clearItems true.
         */
        public void clearData()
        {
            items.clear();
            notifyDataSetChanged();
        }

        public void setFeatureId(int featureId)
        {
            TopicDetailFragment.this.featureId = featureId;
        }

        /**
         * One row layout holds two cards, so each card's views are looked up under its own ids.
         */
        private ItemHolder createItemHolder(View view)
        {
            ItemHolder itemHolder = new ItemHolder();

            itemHolder.leftHolder.itemLayout = view.findViewById(R.id.ade);
            itemHolder.leftHolder.thumbView = (PressedRecycleImageView) view.findViewById(R.id.adf);
            itemHolder.leftHolder.typeLabel = (TextView) view.findViewById(R.id.adh);
            itemHolder.leftHolder.tagView = (TextView) view.findViewById(R.id.adg);
            itemHolder.leftHolder.descView = (TextView) view.findViewById(R.id.adj);
            itemHolder.leftHolder.userCountView = (TextView) view.findViewById(R.id.adi);

            itemHolder.rightHolder.itemLayout = view.findViewById(R.id.adl);
            itemHolder.rightHolder.thumbView = (PressedRecycleImageView) view.findViewById(R.id.adm);
            itemHolder.rightHolder.typeLabel = (TextView) view.findViewById(R.id.ado);
            itemHolder.rightHolder.tagView = (TextView) view.findViewById(R.id.adn);
            itemHolder.rightHolder.descView = (TextView) view.findViewById(R.id.adq);
            itemHolder.rightHolder.userCountView = (TextView) view.findViewById(R.id.adp);

            return itemHolder;
        }

        /**
         * A missing right item hides its card with INVISIBLE, keeping its space so the left card
         * keeps its width.
         */
        private void bindItem(ItemHolder itemHolder, LiveCardInfo liveCardInfo)
        {
            if (itemHolder != null && liveCardInfo != null)
            {
                AnchorItem leftInfo = liveCardInfo.leftItem;

                bindSubItem(itemHolder.leftHolder, leftInfo);

                AnchorItem rightInfo = liveCardInfo.rightItem;

                if (rightInfo == null)
                {
                    itemHolder.rightHolder.itemLayout.setVisibility(View.INVISIBLE);
                }
                else
                {
                    itemHolder.rightHolder.itemLayout.setVisibility(View.VISIBLE);
                    bindSubItem(itemHolder.rightHolder, rightInfo);
                }
            }
        }

        /**
         * Types 1, 4 and 8 show no type label; type 2 shows a styled label; any other type binds
         * nothing.
         */
        private void bindSubItem(ContentHolder contentHolder, final AnchorItem anchorItem)
        {
            if (contentHolder != null && anchorItem != null)
            {
                switch (anchorItem.type)
                {
                    case 1:
                    case 4:
                    case 8:
                        bindCommonViews(contentHolder, anchorItem);
                        contentHolder.typeLabel.setVisibility(View.GONE);
                        break;
                    case 2:
                        bindCommonViews(contentHolder, anchorItem);
                        contentHolder.typeLabel.setVisibility(View.VISIBLE);
                        contentHolder.typeLabel.setText(getResources().getString(R.string.tr));
                        contentHolder.typeLabel.setBackgroundResource(R.drawable.a__);
                        // Horizontal padding is 8 dp converted to pixels, while vertical padding
                        // is 4 and 5 raw pixels.
                        contentHolder.typeLabel.setPadding(DensityUtil.dip2px(context,8), 4, DensityUtil.dip2px(context, 8), 5);
                        break;
                    default:
                        break;
                }
            }
        }

        private void bindCommonViews(ContentHolder contentHolder, final AnchorItem anchorItem)
        {
            contentHolder.descView.setText(anchorItem.desc);

            // tagStyle 0 hides the tag; any other value shows it with the same background and
            // padding.
            if (anchorItem.tagStyle == 0)
            {
                contentHolder.tagView.setVisibility(View.GONE);
            }
            else
            {
                contentHolder.tagView.setVisibility(View.VISIBLE);
                contentHolder.tagView.setBackgroundResource(R.drawable.a9w);
                contentHolder.tagView.setText(anchorItem.tag);
                contentHolder.tagView.setPadding(DensityUtil.dip2px(context, 5), 0, DensityUtil.dip2px(context, 7), 0);
            }

            ImageLoader.getInstance().loadImage(anchorItem.thumb2, contentHolder.thumbView, ImageOptions.defaultOptions(), R.drawable.a9y);

            contentHolder.userCountView.setText(HomeTimeUtil.formatUserCount(anchorItem.users));

            // The listener is replaced on each bind so a recycled row opens the item it now shows.
            contentHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(anchorItem);
                }
            });
        }

        /**
         * Type 1 opens a mobile live view, type 2 a replay, types 4 and 8 a channel; other types
         * do nothing. Before a live or channel open, the full liveItems list is set on the
         * SlipInfo from LiveNavClient, or on a new one, and stored in SlipChannelCore under slot
         * 15.
         */
        private void onItemClick(AnchorItem anchorItem)
        {
            switch (anchorItem.type)
            {
                case 1:
                {
                    SlipInfo si = ServiceLocator.getCore(LiveNavClient.class).getSlipInfo();

                    if (si == null)
                    {
                        si = new SlipInfo();
                    }

                    si.setSlipItems(liveItems);

                    CoreManager2.getCoreInstance(SlipChannelCore.class).setSlipInfo(15, si);
                    // The open call is skipped when LiveGiftCore is not available; the slip info
                    // has been stored already.
                    if (CoreManager2.getCoreInstance(LiveGiftCore.class) != null) {
                        CoreManager2.getCoreInstance(LiveGiftCore.class).getLiveNavigator().openMobileLive(context, anchorItem.sid, anchorItem.ssid, anchorItem.uid, "homePage", String.valueOf(anchorItem.tpl), anchorItem.thumb2,0, null);
                    }
                    break;
                }
                case 2:
                    JumpUtils.toReplay(context, anchorItem.pid, anchorItem.uid, anchorItem.url,  anchorItem.thumb2, anchorItem.desc, ReplayConstants.REPLAY_SOURCE);
                    break;
                case 4:
                case 8:
                {
                    SlipInfo si = ServiceLocator.getCore(LiveNavClient.class).getSlipInfo();

                    if (si == null)
                    {
                        si = new SlipInfo();
                    }

                    si.setSlipItems(liveItems);

                    CoreManager2.getCoreInstance(SlipChannelCore.class).setSlipInfo(15, si);

                    if (CoreManager2.getCoreInstance(LiveGiftCore.class) != null) {
                        CoreManager2.getCoreInstance(LiveGiftCore.class).getLiveNavigator().openChannel(context, anchorItem.sid, anchorItem.ssid, "homePage", String.valueOf(anchorItem.tpl), null);
                    }
                    break;
                }

            }
        }



        /**
         * Adds left then right anchor of each card when LiveNavUtil.isLiveType accepts its type;
         * null rows and non-card rows are skipped.
         */
        private void collectLiveItems(List<HomeListItem> items)
        {
            for (int i = 0; i < items.size(); i ++)
            {
                HomeListItem item = items.get(i);

                if (item != null)
                {
                    if(item.data instanceof LiveCardInfo)
                    {
                        LiveCardInfo liveCardInfo = (LiveCardInfo) item.data;
                        AnchorItem leftItem = liveCardInfo.leftItem;

                        if (leftItem != null && LiveNavUtil.isLiveType(leftItem.type))
                        {
                            liveItems.add(new SlipItem(leftItem.uid, leftItem.sid, leftItem.ssid, leftItem.tpl));
                        }

                        AnchorItem rightItem = liveCardInfo.rightItem;

                        if (rightItem != null && LiveNavUtil.isLiveType(rightItem.type))
                        {
                            liveItems.add(new SlipItem(rightItem.uid, rightItem.sid, rightItem.ssid, rightItem.tpl));
                        }
                    }
                }
            }
        }

        /**
         * Holds the two card halves of one row.
         */
        private class ItemHolder
        {
            ContentHolder leftHolder = new ContentHolder();
            ContentHolder rightHolder = new ContentHolder();
        }

        /**
         * Views of one card.
         */
        public class ContentHolder
        {
            View itemLayout;
            PressedRecycleImageView thumbView;
            TextView typeLabel;
            TextView tagView;
            TextView descView;
            TextView userCountView;
            ImageView badgeImage;
            TextView subtitleView;
            CircleImageView avatarView;
        }

        private class BannerHolder
        {
            TextView titleView;
            TextView bannerDescView;
            RecycleImageView bannerView;
        }
    }

    /**
     * Values passed to titleRefresher and saved across recreation.
     */
    public class TopicInfo
    {
        String topicName;
        String topicDesc;
        String bannerUrl;
        String sortType;
    }
}
