/*
 * Shows the user's groups in a list and opens a group chat on tap, or, in share mode, sends text
 * to the tapped group. GroupListPresenter loads the groups and hands them back through
 * updateAdapter, which fills MyGroupListAdapter. The shareTicketHost decides the mode and shows
 * the share dialog; when it is null, taps always open the chat. The presenter is created in
 * onCreate and the adapter in onCreateView, and both must exist before loadGroups results arrive
 * and before onDestroy releases them.
 */
package com.yy.mobile.ui.im;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.meplus.R;
import com.yy.mobile.ui.im.common.iview.GroupListView;
import com.yy.mobile.ui.im.common.presenter.GroupListPresenter;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ServiceLocator;
import com.garvato.core.CoreManager2;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.ImGroupInfo;
import com.garvato.core.im.ImMessageCore;
import com.garvato.core.im.ImStateCore;
import com.garvato.core.im.model.store.state.ImGroupItem;
import com.garvato.core.im.model.store.state.BuddyUserInfo;
import com.garvato.core.statistic.StatisticCore;

import java.util.List;

public class MyGroupListFragment extends PagerFragment implements GroupListView {
    /**
     * Created in onCreate and detached in onDestroy; onCreateView, onResume and the retry listener
     * all call loadGroups on it.
     */
    private GroupListPresenter presenter;
    /**
     * Filled only through updateAdapter; click handlers read groups from it by list position.
     */
    private MyGroupListAdapter adapter;
    /**
     * May be null, in which case isShareTicket returns false and setDialogCallback shows nothing.
     */
    private SearchHostCallback shareTicketHost;

    /**
     * The host is set on the field directly, so a fragment rebuilt by the system through its empty
     * constructor starts with it null; onCreate covers that case.
     */
    public static PagerFragment getInstance(SearchHostCallback shareTicketHost) {
        MyGroupListFragment fragment = new MyGroupListFragment();
        fragment.shareTicketHost = shareTicketHost;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the chat presenter of a hosting MyChatActivity when no host was passed in;
        // in any other activity the host stays null.
        if (shareTicketHost == null && getActivity() instanceof MyChatActivity) {
            shareTicketHost = ((MyChatActivity) getActivity()).getChatPresenter();
        }
        // Must run before onCreateView, which calls presenter.loadGroups.
        presenter = new GroupListPresenter(this);
    }

    @Override
    public void onDestroy() {
        // Detaches the presenter before releasing the adapter, so results that arrive later are
        // not delivered here.
        presenter.detach();
        adapter.release();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.gp, container, false);
        ListView listView = (ListView) view.findViewById(R.id.a9u);
        adapter = new MyGroupListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In share mode a tap shares to the group at that position instead of opening the
                // chat.
                if (isShareTicket()) {
                    shareGroupToFriend(position);
                } else {
                    ImGroupItem item = adapter.getGroupItem(position);
                    //统计
                    ServiceLocator.getCore(StatisticCore.class).reportPageView(
                        ServiceLocator.getCore(IAuthCore.class).getUserId(), "InChatUI");
                    NavigationUtils.toGroupChat(getActivity(), item.getGroupId(), item.getFolderId(), 0);
                }
            }
        });
        ((RelativeLayout) view.findViewById(R.id.a9g)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.info(this, "searchTextContainer onclick");
                ChatManager.getInstance().showSearch(getActivity(), shareTicketHost).setFlag(false);
            }
        });
        // Loads on every view creation; onResume loads again, so the first display triggers two
        // loads.
        presenter.loadGroups();
        return view;
    }

    /**
     * The position is captured when the item is tapped and read again from the adapter only when
     * the dialog is confirmed.
     */
    private void shareGroupToFriend(final int position) {
        setDialogCallback(new DialogManager.DialogCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm(String remarkText, String alternateText) {
                // When offline, a toast is shown and nothing is sent.
                if (!ServiceLocator.getCore(ImStateCore.class).isOnline()) {
                    Toast.makeText(getActivity(), getString(R.string.apj), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The current user's own entry supplies the sender nickname; if it is null, the
                // same toast as the offline case appears and nothing is sent.
                BuddyUserInfo buddyInfo = CoreManager.getCore(IImFriendCore.class).getFriendState(CoreManager.getAuthCore().getUserId());
                if (buddyInfo != null) {
                    String nickName = buddyInfo.getNickName();
                    ImGroupItem item = adapter.getGroupItem(position);
                    // The remark text is always sent; the alternate text is sent as a second
                    // message only when it is non-empty, so one or two messages go out.
                    ServiceLocator.getCore(ImMessageCore.class).sendGroupMessage(item.getGroupId(), item.getFolderId(), remarkText, nickName);
                    if (!StringUtils.isNullOrEmpty(alternateText)) {
                        ServiceLocator.getCore(ImMessageCore.class).sendGroupMessage(item.getGroupId(), item.getFolderId(), alternateText, nickName);
                    }
                    //统计
                    Property property = new Property();
                    property.putString("key1", "4");
                    property.putString("key2", "07");
                    CoreManager2.getCore(StatisticCore.class).reportEvent(CoreManager2.getAuthCore().getUserId(), "52101", "0002", property);
                    Toast.makeText(getActivity(), getString(R.string.apk), Toast.LENGTH_SHORT).show();
                    // Sets the activity result before finishing, so the caller receives 5002 along
                    // with the close.
                    getActivity().setResult(5002);
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.apj), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.loadGroups();
    }

    private boolean isShareTicket() {
        // A null host counts as not sharing.
        return shareTicketHost != null ? shareTicketHost.isShareTicket() : false;
    }

    private void setDialogCallback(DialogManager.DialogCallback callback) {
        // Without a host the callback is dropped and onConfirm never runs.
        if (shareTicketHost != null) {
            shareTicketHost.showShareDialog(callback);
        }
    }


    @Override
    public View.OnClickListener getLoadListener() {
        // Retry action for the load-failure view; it reloads the groups.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadGroups();
            }
        };
    }

    @Override
    public void showNoData() {
        showNoData(R.drawable.ta, R.string.ajl);
    }

    @Override
    public void updateAdapter(List<ImGroupInfo> list) {
        // The ListView keeps showing stale rows until notifyDataSetChanged is called.
        adapter.setGroups(list);
        adapter.notifyDataSetChanged();
    }
}
