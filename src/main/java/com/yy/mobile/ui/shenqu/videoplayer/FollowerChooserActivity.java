/*
 * Lets the user pick accounts they follow and returns the checked ones to the caller as a
 * parcelable list under SUBSCRIBE_DATAS_KEY. On create it reads recently used ids from PrefHelper
 * and requests each user's info through ShenquPersonInfoHandler. It also requests page 1 of the
 * follower list from ShenquFollowerCore. Both results feed the shared followers list that
 * FollowerAdapter renders. Follower pages arrive in onQueryShenquFollowerList, which appends a
 * header and rows and advances page while the server reports more; EndlessListScrollListener
 * requests the next page on scroll.
 */
package com.yy.mobile.ui.shenqu.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.meplus.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.home.FaceImageLoader;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefHelper;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.mobile.ylink.bridge.coreapi.ShenquPersonInfoHandlerApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ServiceLocator;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ent.EntError;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.ShenquFollowerCore;
import com.garvato.core.statistic.StatisticCore;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的关注列表
 */
public class FollowerChooserActivity extends BaseActivity {

    private static final String TAG = "FollowerChooserActivity";
    /**
     * Rows requested per page from ShenquFollowerCore.
     */
    private static final int PAGE_SIZE = 20;

    public static final String SUBSCRIBE_DATAS_KEY = "last_subscribe_datas";
    /**
     * Separator of the id string stored in preferences under SUBSCRIBE_DATAS_KEY, for example
     * "12;34".
     */
    public static final String SEPARATOR = ";";

    private SimpleTitleBar titleBar;
    private PullToRefreshListView listView;
    private FollowerAdapter adapter;

    private boolean hasMore;
    private EndlessListScrollListener scrollListener;

    /**
     * Backing list of FollowerAdapter, holding header rows and user rows in display order: recent
     * users sit at the front and follower pages are appended.
     */
    private List<FollowerItem> followers = new ArrayList<FollowerItem>();
    /**
     * Collects recent users as their info arrives, so they can be inserted as one block once all
     * have come back.
     */
    private List<FollowerItem> loadedUsers = new ArrayList<FollowerItem>();

    /**
     * Next page to request; starts at 1 and only advances when a response reports more data.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cj);
        initTitleBar();
        initListView();

        // Its header is inserted at index 0, so it stays above the follower header whichever
        // response arrives first.
        loadRecentUsers();

        page = 1;
        loadPage(page, true);
    }

    private void loadPage(int page, boolean showLoading) {
        // When checkNetToast fails, the reload view is shown and no request is made; the listener
        // from getLoadListener then restarts at page 1.
        if (checkNetToast()) {
            if (showLoading) {
                showLoading();
            }

            ShenquFollowerCore core = CoreManager.getCore(ShenquFollowerCore.class);
            if (core != null) {
                core.requestFollowerList(page, PAGE_SIZE);
            }
        } else {
            showReload();
        }
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                loadPage(page, true);
            }
        };
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquFollowerList(int errorCode, List<Map<String, String>> list, boolean hasMore) {
        Logger2.d(this, " == onQueryShenquFollowerList == ");
        hideStatus();

        if (errorCode == 0) {
            if (list.size() > 0) {
                // The "正在关注" header is added only for the first page, ahead of that page's rows.
                if (page == 1) {
                    FollowerItem followerTitle = new FollowerItem();
                    followerTitle.type = FollowerAdapter.TYPE_HEADER;
                    followerTitle.title = "正在关注";
                    followers.add(followerTitle);
                }

                this.hasMore = hasMore;
                // Example: page 1 with hasMore true sets page to 2 for the next scroll load; with
                // hasMore false page stays 1 and shouldLoadData refuses further loads.
                page = this.hasMore ? page + 1 : page;
                for (Map<String, String> data : list) {
                    FollowerItem follower = new FollowerItem();
                    follower.uid = Long.parseLong(data.get("uid"));
                    follower.nickName = data.get("nick_name");
                    follower.logoUrl = data.get("logo_url");

                    // A missing or non-numeric logo_idx leaves logoIndex unchanged instead of
                    // aborting the whole page.
                    try {
                        follower.logoIndex = Integer.parseInt(data.get("logo_idx"));
                    } catch (Exception ignored) {
                    }

                    followers.add(follower);
                }
            }
        } else {
            // A non-zero error code empties the whole list, the recent-user header included, so
            // the no-data view shows.
            followers.clear();
        }

        adapter.notifyDataSetChanged();
        if (adapter.isEmpty()) {
            showNoData();
        }
        // Releases the scroll listener's loading state so a later scroll can trigger another page.
        scrollListener.onLoadComplete();
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquFollowerListError(EntError error) {
        Logger2.d(this, " == onQueryShenquFollowerListError == ");
        hideStatus();
        scrollListener.onLoadComplete();

        adapter.notifyDataSetChanged();
    }

    private void loadRecentUsers() {
        List<Long> subscribeIds = getRecentSubscribeIds();
        // No recent-user section appears when the preference is absent or fails to parse.
        if (!ValidUtils.isEmpty(subscribeIds)) {
            showLoading();

            FollowerItem followerTitle = new FollowerItem();
            followerTitle.type = FollowerAdapter.TYPE_HEADER;
            followerTitle.title = "最近@过";
            followers.add(0, followerTitle);

            for (Long entryId : subscribeIds) {
                // Each id gets its own handler instance; answers may come synchronously from cache
                // or later from the server, in any order.
                ShenquPersonInfoHandler.newInstance().requestUserInfo(entryId, new ShenquPersonInfoHandlerApi.UserInfoListener() {
                    @Override
                    public void onRetrieve(UserInfo userInfo) {
                        FollowerItem follower = new FollowerItem();
                        follower.uid = userInfo.userId;
                        follower.logoUrl = userInfo.iconUrl_100_100;
                        follower.nickName = userInfo.nickName;
                        follower.logoIndex = userInfo.iconIndex;

                        loadedUsers.add(follower);
                        // Inserted only once every id has answered, at index 1 just below the
                        // "最近@过" header; the emptiness check stops rows being inserted after an
                        // error has cleared the list and removed that header.
                        if (loadedUsers.size() == subscribeIds.size() && !followers.isEmpty()) {
                            followers.addAll(1, loadedUsers);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    private void initTitleBar() {
        titleBar = (SimpleTitleBar) findViewById(R.id.ii);
        titleBar.setTitlte("我关注的人");

        View finishView = View.inflate(this, R.layout.eh, null);
        TextView finishTv = (TextView) finishView.findViewById(R.id.zk);
        finishTv.setText("完成");
        finishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<FollowerItem> subscribedUsers = new ArrayList<FollowerItem>();
                for (FollowerItem item : followers) {
                    if (item.isCheck) {
                        // Walks the list in display order; contains() skips an item that equals()
                        // reports as already added.
                        if (!subscribedUsers.contains(item)) {
                            subscribedUsers.add(item);
                        }
                    }
                }

                Intent intent = new Intent();
                // The caller reads the chosen users from the result Intent under
                // SUBSCRIBE_DATAS_KEY.
                intent.putParcelableArrayListExtra(SUBSCRIBE_DATAS_KEY, subscribedUsers);
                FollowerChooserActivity.this.setResult(Activity.RESULT_OK, intent);
                FollowerChooserActivity.this.finish();
            }
        });

        titleBar.setRightView(finishView);

        View resetView = View.inflate(this, R.layout.eh, null);
        TextView resetTv = (TextView) resetView.findViewById(R.id.zk);
        resetTv.setText("重选");
        resetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the check on every row, header rows included, and then redraws.
                for (FollowerItem item : followers) {
                    item.isCheck = false;
                }
                adapter.notifyDataSetChanged();
            }
        });

        titleBar.setLeftView(resetView);
    }

    private void initListView() {
        adapter = new FollowerAdapter(followers);
        // The listener gets the StatusLayout for its load-more state and is later wrapped in
        // PauseOnScrollListener together with the image loader.
        scrollListener = new EndlessListScrollListener((StatusLayout) findViewById(R.id.pa));
        listView = (PullToRefreshListView) findViewById(R.id.pb);
        listView.setAdapter(adapter);

        scrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public boolean shouldLoadData() {
                // While hasMore is not set, loading is refused and the loading state is released after
                // 500 ms.
                if (!hasMore) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollListener.onLoadComplete();
                        }
                    }, 500);
                    return false;
                }
                return true;
            }

            @Override
            public void onLoadData() {
                if (checkNetToast()) {
                    // Reports a statistic event for the current user, then requests the next page
                    // without the full-screen loading view.
                    ServiceLocator.getClient(StatisticCore.class).reportEvent(
                            ServiceLocator.getClient(IAuthCore.class).getUserId(), "1103", "0004");
                    loadPage(page, false);
                }
            }
        });

        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, scrollListener));
    }

    private List<Long> getRecentSubscribeIds() {
        List<Long> result = null;

        String dataStr = PrefHelper.getInstance().getString(SUBSCRIBE_DATAS_KEY);
        if (!ValidUtils.isEmptyString(dataStr)) {
            try {
                List<Long> parsedIds = new ArrayList<Long>();

                // Example: "12;34" yields [12, 34]; "12;;34" has an empty entry whose parse
                // throws, so the catch leaves the result null and no recent users show.
                String[] ids = dataStr.split(SEPARATOR);
                for (String id : ids) {
                    parsedIds.add(Long.parseLong(id));
                }
                result = parsedIds;
            } catch (Throwable e) {
                Logger2.e(TAG, e);
            }
        }

        return result;
    }

    private class FollowerAdapter extends BaseAdapter {

        public static final int TYPE_USER = 0;
        /**
         * These values stay below getViewTypeCount() of 2, so ListView only hands back a
         * convertView that was inflated for the same row type.
         */
        public static final int TYPE_HEADER = 1;

        List<FollowerItem> items;

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public FollowerAdapter(List<FollowerItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return getItemAt(position).type;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        public FollowerItem getItemAt(int index) {
            return items.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FollowerItem item = getItemAt(position);
            if (convertView == null) {
                if (item.type == TYPE_USER) {
                    UserViewHolder userViewHolder = new UserViewHolder();

                    convertView = View.inflate(getContext(), R.layout.ej, null);
                    userViewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.zm);
                    userViewHolder.nameView = (TextView) convertView.findViewById(R.id.zo);
                    userViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.zn);

                    ItemClickListener itemClickListener = new ItemClickListener();
                    convertView.setOnClickListener(itemClickListener);
                    convertView.setTag(userViewHolder);
                    // The click listener is kept under a second tag key so that a recycled row can
                    // be pointed at its new item in the binding step below.
                    convertView.setTag(R.layout.ej, itemClickListener);
                } else {
                    HeaderViewHolder holder = new HeaderViewHolder();

                    convertView = View.inflate(getContext(), R.layout.ei, null);
                    holder.titleView = (TextView) convertView.findViewById(R.id.zl);
                    convertView.setTag(holder);
                }
            }

            // Binding goes by the holder type in the tag rather than by item.type; the two agree
            // because recycling respects getItemViewType.
            Object tag = convertView.getTag();
            if (tag instanceof HeaderViewHolder) {
                HeaderViewHolder holder = (HeaderViewHolder) tag;
                holder.titleView.setText(item.title);
            } else if (tag instanceof UserViewHolder) {
                UserViewHolder holder = (UserViewHolder) tag;
                FaceImageLoader.loadFace(item.logoUrl, item.logoIndex, FaceHelperFactory.FaceType.FriendFace, holder.avatar,
                        ImageOptions.getFaceOptions(), R.drawable.nq);
                holder.nameView.setText(item.nickName);
                holder.checkBox.setChecked(item.isCheck);

                ItemClickListener itemClickListener = (ItemClickListener) convertView.getTag(R.layout.ej);
                // Rebinding on every call makes a recycled row toggle the item it now shows, not
                // the one it was created for.
                itemClickListener.item = item;
                itemClickListener.checkBox = holder.checkBox;
            }

            return convertView;
        }
    }

    private class ItemClickListener implements View.OnClickListener {

        FollowerItem item;
        CheckBox checkBox;

        @Override
        public void onClick(View v) {
            // Flips the model flag and the visible box together, so the state survives when the
            // row is recycled and rebuilt from isCheck.
            item.isCheck = !item.isCheck;
            checkBox.setChecked(item.isCheck);
        }
    }

    private class UserViewHolder {
        CircleImageView avatar;
        TextView nameView;
        CheckBox checkBox;
    }

    private class HeaderViewHolder {
        TextView titleView;
    }
}
