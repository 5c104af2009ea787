/*
 * Shows a paged list of topics in a pull-to-refresh list and loads more pages as the user scrolls.
 * Pull-to-refresh, the reload buttons, the page-scroll preload and refresh() all go through
 * refreshTopics, which restarts at page 1. The endless scroll listener goes through
 * loadMoreTopics, which moves to the next page. Both arm a 10 second timeout and ask
 * ILiveNavClient for the page. The reply arrives in onTopicListInfo, which reads the shared page,
 * isRefreshing and isLastPage fields to roll back a failed page or to replace or append the
 * adapter's items.
 */
package com.yy.mobile.ui.home.navto;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.meplus.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.refreshutil.Refreshable;
import com.yy.mobile.ui.utils.rest.RestApiRouter;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.garvato.core.CoreEvent;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ServiceLocator;
import com.garvato.core.live.LiveCore.ILiveCoreClient;
import com.garvato.core.live.LiveCore.ILiveNavClient;
import com.garvato.core.live.livedata.LiveTopicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目的专题列表
 *
 */
public class TopicListFragment extends PagerFragment implements Refreshable {
    private PullToRefreshListView refreshListView;

    private TopicAdapter adapter;
    private EndlessListScrollListener scrollListener;

    private boolean loading;
    /**
     * Page number of the latest request: reset to initialPage by refreshTopics, raised by
     * loadMoreTopics, and stepped back by onTopicListInfo when a load-more reply fails.
     */
    private int page = 1;
    private final int initialPage = 1;

    /**
     * True while the pending request came from a refresh; onTopicListInfo reads it so that a
     * failed refresh never decrements page.
     */
    private boolean isRefreshing;

    /**
     * The arguments bundle is empty; it exists so that getArguments() returns a bundle rather than
     * null.
     */
    public static TopicListFragment newInstance() {
        TopicListFragment f = new TopicListFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fb, container, false);

        refreshListView = (PullToRefreshListView) view.findViewById(R.id.a40);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshTopics();
            }
        });
        adapter = new TopicAdapter(getActivity());
        refreshListView.setAdapter(adapter);
        refreshListView.getRefreshableView().setSelector(R.drawable.e3);

        // The scroll listener drives the StatusLayout footer and calls back into the
        // EndlessListener below; it is given a threshold of 3.
        scrollListener = new EndlessListScrollListener((StatusLayout) view.findViewById(R.id.a3z));
        scrollListener.setThreshold(3);
        scrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                // With no network, both loading indicators are ended at once, so neither is left
                // in its loading state waiting for a reply that was never requested.
                if (checkNetToast()) {
                    loadMoreTopics();
                } else {
                    scrollListener.onLoadComplete();
                    refreshListView.onRefreshComplete();
                }
            }

            @Override
            public boolean shouldLoadData() {
                // More pages are asked for only while the network is up and the last reply did not
                // flag the last page; isLastPage is false until the first reply arrives.
                return checkNetToast() && !isLastPage;
            }
        });
        refreshListView.setOnScrollListener(scrollListener);
        // The first page is requested as soon as the view exists, with the loading status shown
        // until onTopicListInfo or the timeout hides it.
        showLoading(view);
        refreshTopics();

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPageScrollComplete(int lastIndex) {
        super.onPageScrollComplete(lastIndex);

        // preload when page scroll complete
        if (adapter != null && adapter.getCount() == 0 && isNetworkAvailable()) {
            refreshTopics();
        }
    }


    private void requestTopics() {
        // The timeout is posted before the request and removed in onTopicListInfo, so
        // timeoutRunnable runs only if no reply arrives within 10 * 1000 ms. removeCallbacks drops
        // every pending post of the same runnable.
        getHandler().postDelayed(timeoutRunnable, 10 * 1000);
        final ILiveNavClient client = ServiceLocator.getService(ILiveNavClient.class);
        client.requestTopicList(page);
    }

    private void refreshTopics() {
        isRefreshing = true;
        page = initialPage;
        requestTopics();
    }


    private void loadMoreTopics() {
        // The page is raised before the request. For example, page 2 becomes 3, and if that reply
        // fails, onTopicListInfo brings it back to 2 so the next scroll asks for 3 again.
        isRefreshing = false;
        page++;
        requestTopics();
    }

    /**
     * The null checks cover a call before onCreateView has created the views.
     */
    private void stopLoading() {
        if (refreshListView != null) {
            refreshListView.onRefreshComplete();
        }
        if (scrollListener != null) {
            scrollListener.onLoadComplete();
        }
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return reloadListener;
    }

    @Override
    public View.OnClickListener getNoMobileLiveDataListener() {
        return reloadListener;
    }

    /**
     * Shared by the load and no-data status views: it shows loading again and restarts from page
     * 1.
     */
    View.OnClickListener reloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showLoading();
            refreshTopics();
        }
    };

    /**
     * Handles the reply to requestTopicList. Both loading indicators and the status view are ended
     * first, so they close on success and on failure alike.
     */
    @CoreEvent(coreClientClass = ILiveCoreClient.class)
    public void onTopicListInfo(int requestNo, ArrayList<LiveTopicInfo> requestDataList,
                                          int emFromPage, int emIsLastPage) {
        loading = false;
        // Cancelling the timeout here stops timeoutRunnable from later showing a network error
        // over fresh data.
        getHandler().removeCallbacks(timeoutRunnable);
        scrollListener.onLoadComplete();
        refreshListView.onRefreshComplete();
        hideStatus();

        // A null list or requestNo of -1 counts as a failed request.
        if (requestDataList == null || requestNo == -1) {
            // This undoes the increment from loadMoreTopics. The page > initialPage guard keeps
            // page from dropping below 1.
            if (!isRefreshing && page > initialPage) {
                page--;
            }
            // When items are already listed, only the network toast is shown; the full-screen
            // error is shown only when the list is empty.
            if (adapter != null && adapter.getCount() > 0) {
                checkNetToast();
            } else {
                showNetworkErr();
            }
        } else {
            isLastPage = emIsLastPage == 1;
            if (requestDataList == null || requestDataList.size()==0) {
                // An empty reply clears the list and shows the no-data view only for page 1. An
                // empty later page leaves the listed items as they are.
                if(emFromPage==1) {
                    adapter.clearTopics();
                    showNoData(R.drawable.aam, "暂无专题，请稍后再来");
                }
            } else {
                // A reply for page 1 replaces the items and any other page appends to them. When
                // isLastPage is set, an end-marker row is added after them.
                adapter.setTopics(requestDataList, emFromPage == initialPage, isLastPage);
            }
        }

    }

    /**
     * Shows the loading status on request, then either arms the timeout and asks for page 1, or
     * shows the reload view when there is no network.
     */
    private void loadWithStatus(boolean checkNet, View layout) {
        if (checkNet) {
            showLoading(layout, 0, 0);
        }
        boolean netEnable = isNetworkAvailable();
        if (netEnable) {
            getHandler().postDelayed(timeoutRunnable, 10 * 1000);
            final IAuthCore core = ServiceLocator.getService(IAuthCore.class);
            Long userId = core.getUserId();
            page = initialPage;
            ServiceLocator.getService(
                    ILiveNavClient.class).requestTopicList(page);
            } else if (!netEnable) {
            showReload(layout, 0, 0);
        }
    }


    /**
     * Backs the list with topic rows (viewType 0). When the last page has been reached, one
     * trailing end-marker row (viewType 1) follows them.
     */
    private class TopicAdapter extends BaseAdapter {

        private Context context;
        /**
         * Holds the holder of the row bound most recently; it is reassigned on every getView call
         * for a viewType 0 row.
         */
        private TopicViewHolder holder;
        private List<LiveTopicInfo> topics = new ArrayList<LiveTopicInfo>();

        public TopicAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return topics.size();
        }


        @Override
        public Object getItem(int i) {
            return getTopic(i);
        }

        public LiveTopicInfo getTopic(int i) {
            return topics.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getItemViewType(int position) {
            // Maps viewType 0 and 1 to themselves and every other value to -1.
            return getTopic(position).viewType == 0 ? 0
                    : getTopic(position).viewType == 1 ? 1 : -1;
        }

        @Override
        public int getViewTypeCount() {
            return 2 + 1;
        }

        private void openTopic(LiveTopicInfo liveTopic) {
            // The context is the fragment's activity (passed in onCreateView), so the cast holds;
            // the topic's url decides where the router goes.
            RestApiRouter.getInstance().route((Activity) context, liveTopic.url, true);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final LiveTopicInfo topic = getTopic(i);
            // A topic row reuses the recycled view and its tagged holder when one is given.
            // Otherwise it inflates a new row and sizes the image to the screen width at a 16:9
            // ratio.
            if (topic.viewType == 0) {
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.hv, viewGroup, false);
                    holder = new TopicViewHolder();
                    holder.container = view.findViewById(R.id.aeg);
                    holder.image = (RecycleImageView) view.findViewById(R.id.e3);
                    holder.titleView = (TextView) view.findViewById(R.id.aei);
                    holder.descView = (TextView) view.findViewById(R.id.aej);
                    DisplayMetrics dm =  TopicListFragment.this.getResources().getDisplayMetrics();
                    float dmWidth = dm.widthPixels;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.image.getLayoutParams();
                    params.width = dm.widthPixels;
                    // Cast first, then integer division. For example, a width of 1080 gives
                    // (int)(9720f) / 16 = 607 pixels.
                    params.height =  (int)(dmWidth * 9)/16;
                    holder.image.setLayoutParams(params);
                    view.setTag(holder);
                } else {
                    holder = (TopicViewHolder) view.getTag();
                }

                if (topic != null) {
                    ImageLoader.getInstance().loadImage(topic.pic,
                            holder.image, ImageOptions.getDefault(), R.drawable.wi);
                    holder.titleView.setText(topic.name);
                    holder.descView.setText(topic.desc);
                    // The listener is set again on every bind, so a recycled row opens the topic
                    // it currently shows rather than the one it was built for.
                    holder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openTopic(topic);
                        }
                    });
                }
            } else if (topic.viewType == 1) {
                // The end-marker row is always inflated fresh; any recycled view is ignored.
                view = LayoutInflater.from(context).inflate(R.layout.ab, viewGroup, false);
            }

            return view;
        }

        /**
         * A null list is ignored with no change and no notify. On refresh the old items are
         * dropped first. When noMoreData is set, a blank LiveTopicInfo with viewType 1 is appended
         * as the end marker.
         */
        public void setTopics(List<LiveTopicInfo> topicList, boolean isRefresh, boolean noMoreData) {
            if (topicList != null) {
                if (isRefresh) {
                    topics.clear();
                }
                topics.addAll(topicList);
                if (noMoreData) {
                    LiveTopicInfo topic = new LiveTopicInfo();
                    topic.viewType = 1;
                    topics.add(topic);
                }

                notifyDataSetChanged();
            }
        }

        public void clearTopics() {
            topics.clear();
            notifyDataSetChanged();
        }

    }

    /**
     * Set from every successful reply and read by shouldLoadData to stop further page requests.
     */
    private boolean isLastPage;
    private class TopicViewHolder {

        View container;
        RecycleImageView image;
        TextView titleView;
        TextView descView;
    }

    /**
     * Runs when no reply arrives within the timeout. It ends both indicators and then shows either
     * the toast or the network error, depending on whether items are listed.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            stopLoading();
            if (adapter != null && adapter.getCount() > 0) {
                checkNetToast();   // 上拉刷新超时
            } else {
                showNetworkErr();
            }
        }
    };

    /**
     * Does nothing before the view is created. Otherwise it scrolls back to the top after a 10 ms
     * delay and reloads from page 1.
     */
    @Override
    public void refresh() {
        if (refreshListView != null) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListView.getRefreshableView().setSelection(0);
                }
            }, 10);
            refreshTopics();
        }
    }
}
