/*
 * Shows the user's list of say-hello messages in a list with a title bar, and lets the user open a
 * chat, delete an item, clear the list or switch receiving on or off. A SayHelloPresenter created
 * in onCreate does the data work, and this fragment acts as its SayHelloView. It fills a
 * SayHelloAdapter from the lists the presenter delivers and triggers presenter queries for sender
 * info. The presenter is refreshed on each resume and released on destroy. Its list also survives
 * through the saved instance state, so a recreated view can be filled before the next refresh
 * answers.
 */
package com.yy.mobile.ui.im;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.utils.NearbyHelper;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.ui.widget.dialog.ActionSheetItem;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.foundation.UserInfoProvider;
import com.garvato.core.im.MyMessageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的打招呼
 */
public class MySayHelloFragment extends BaseFragment implements SayHelloView {

    /**
     * Action ids passed to handleItemAction from the long-press action sheet; only ID_ITEM_DELETE
     * leads to a presenter call.
     */
    private static final int ID_ITEM_DELETE = 1;
    private static final int ID_ITEM_CANCEL = 3;

    private ListView sayHelloListView;

    private SimpleTitleBar titleBar;
    protected LinearLayout titleCenterLayout;//中间title。

    private ImageView titleCenterImage;
    private RelativeLayout nearbyEntryLayout;
    private SayHelloPresenter presenter;

    private SayHelloAdapter adapter;

    private DialogManager dialogManager;

    public static MySayHelloFragment newInstance() {
        return new MySayHelloFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before onCreateView, which may call restoreState and
        // getSayHelloList on it.
        presenter = new SayHelloPresenter(this);
        dialogManager = getDialogManager();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list every time the fragment becomes visible, not only on first show.
        presenter.refresh();
    }

    @Override
    public void checkRequestTimeout() {
        // The empty state is shown only when nothing is displayed yet, so a timeout never hides a
        // list that already loaded.
        if (adapter == null || adapter.getCount() == 0) {
            showNoData();
        }
    }

    @Override
    public Handler getHandler() {
        return super.getHandler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.saveState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fs, container, false);

        sayHelloListView = (ListView) view.findViewById(R.id.a6o);

        titleBar = (SimpleTitleBar) view.findViewById(R.id.ii);
        nearbyEntryLayout = (RelativeLayout) view.findViewById(R.id.a6q);

        initTitleBar();

        // The adapter is kept across view recreation, so an existing one is reused with its
        // current data.
        if (adapter == null) {
            adapter = new SayHelloAdapter(getContext());
        }
        if (savedInstanceState != null) {
            presenter.restoreState(savedInstanceState);
            // Saved data fills the adapter right away only when the restored list is non-empty;
            // otherwise the list stays empty until the presenter answers.
            if (presenter.getSayHelloList().size() != 0 && adapter != null) {
                adapter.setData(presenter.getSayHelloList(), false);
            }
        }

        sayHelloListView.setAdapter(adapter);
        // Listeners read sayHelloListView, so they are attached only after the list view and
        // adapter are set.
        initListListeners();
        return view;
    }

    /**
     * 初始化top
     */
    private void initTitleBar() {
        titleCenterLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.k1, null, false);

        TextView titleCenterText = (TextView) titleCenterLayout.findViewById(com.lib_zxing.R.id.simple_title_center_text);
        titleCenterText.setText("打招呼");
        titleCenterText.setVisibility(View.VISIBLE);

        titleCenterImage = (ImageView) titleCenterLayout.findViewById(com.lib_zxing.R.id.simple_title_center_image);
        titleCenterImage.setVisibility(View.GONE);
        titleBar.setCenterView(titleCenterLayout);
        // 初始化标题栏左边栏
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        titleBar.setRightLayout(R.layout.nj);
        titleBar.findViewById(R.id.avf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is chosen when the button is tapped: a non-empty presenter list gets
                // the full menu with the clear actions, and an empty one gets only the receive
                // switch.
                if(presenter.getSayHelloList() != null && presenter.getSayHelloList().size() > 0) {
                    showFullSayHelloMenu();
                } else {
                    showSimpleSayHelloMenu();
                }
            }
        });
        nearbyEntryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NearbyHelper.openNearby(getActivity());
            }
        });
    }

    @Override
    public void updateTitleHeadInfo(boolean ispickLbsListEmpty) {
        // Guarded because the presenter can call this before initTitleBar has created the image
        // view.
        if (titleCenterImage != null) {
            if (ispickLbsListEmpty) {
                titleCenterImage.setVisibility(View.GONE);
            } else {
                titleCenterImage.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showFullSayHelloMenu() {
        List<ActionSheetItem> items = new ArrayList<>();
        items.add(new ActionSheetItem(getString(R.string.ais), new ActionSheetItem.ActionSheetItemListener() {
            @Override
            public void onClick() {
                presenter.clearSayHello();
            }
        }));
        items.add(new ActionSheetItem(getString(R.string.aio), new ActionSheetItem.ActionSheetItemListener() {
            @Override
            public void onClick() {
                // Clearing everything needs a second confirmation, while the first item clears
                // without one.
                DialogHelper.showConfirmDialog(getActivity(), getDialogManager(),
                        new ActionSheetItem.ActionSheetItemListener() {
                            @Override
                            public void onClick() {
                                presenter.clearAllSayHello();
                            }
                        });
            }
        }));

        // The switch item is built each time the menu opens, so its label matches the receive
        // state at that moment.
        items.add(createReceiveSwitchItem());

        ActionSheetItem cancelBtn = new ActionSheetItem(getString(R.string.aij), new ActionSheetItem.ActionSheetItemListener() {

            @Override
            public void onClick() {
            }
        });
        // The sheet is shown with an empty title, and its cancel button does nothing beyond
        // closing.
        dialogManager.showActionSheet("", items, cancelBtn, true);
    }

    private void showSimpleSayHelloMenu() {
        List<ActionSheetItem> items = new ArrayList<>();
        items.add(createReceiveSwitchItem());

        ActionSheetItem cancelBtn = new ActionSheetItem(getString(R.string.aij), new ActionSheetItem.ActionSheetItemListener() {

            @Override
            public void onClick() {
            }
        });
        dialogManager.showActionSheet("", items, cancelBtn, true);
    }

    private ActionSheetItem createReceiveSwitchItem() {
        // The item offers the opposite of the current state: when receiving is enabled it offers
        // blocking and sends false after confirmation; when disabled it offers allowing and sends
        // true. Both branches use the same setting key and first ask for confirmation in an
        // OK/Cancel dialog.
        return presenter.isReceiveEnabled() ?
                new ActionSheetItem(getString(R.string.aiu), new ActionSheetItem.ActionSheetItemListener() {
                    @Override
                    public void onClick() {
                        getLinkDialogManager().showOkCancelTitleMessageDialog("确定屏蔽打招呼消息吗？", "屏蔽后，你将不再接收打招呼消息，同时也将不能向陌生人发送打招呼消息", "确定", "取消", true, true,
                                new DialogLinkManager.OkCancelDialogListener() {
                                    @Override
                                    public void onOk() {
                                        presenter.updateReceiveSwitch(System.currentTimeMillis() + 1, "RECEIVE_SAY_HELLO_MSG_SETTING_SWITCH", false);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                    }
                }) :
                new ActionSheetItem(getString(R.string.aii), new ActionSheetItem.ActionSheetItemListener() {
                    @Override
                    public void onClick() {
                        getLinkDialogManager().showOkCancelTitleMessageDialog("确定接收打招呼消息吗？", "允许后，你将可以接收打招呼消息，同时也可向陌生人发送打招呼消息", "确定", "取消", true, true,
                                new DialogLinkManager.OkCancelDialogListener() {
                                    @Override
                                    public void onOk() {
                                        presenter.updateReceiveSwitch(System.currentTimeMillis() + 2, "RECEIVE_SAY_HELLO_MSG_SETTING_SWITCH", true);
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                    }
                });
    }

    @Override
    public Context getContext() {
        // Returns the hosting activity, so the result is null while the fragment is detached, and
        // every caller in this class gets an activity context.
        return getActivity();
    }

    private void initListListeners() {
        sayHelloListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyMessageInfo info = adapter.getMessageInfo(position);
                // A position with no message info is ignored rather than opening a chat.
                if (info != null) {
                    presenter.openChat(info);
                }
            }
        });

        sayHelloListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Logger2.info(this, "onItemLongClick " + position);
                // The long-press position counts header views, so it is shifted to an adapter
                // index. For example, with one header, position 3 becomes index 2.
                if (sayHelloListView.getHeaderViewsCount() > 0) {
                    position = position - sayHelloListView.getHeaderViewsCount();
                }

                List<ActionSheetItem> items = new ArrayList<ActionSheetItem>();
                // A final copy is needed because the anonymous listeners capture the position
                // after it has been adjusted.
                final int itemPosition = position;
                items.add(new ActionSheetItem(getString(R.string.aiq), new ActionSheetItem.ActionSheetItemListener() {

                    @Override
                    public void onClick() {
                        handleItemAction(itemPosition, ID_ITEM_DELETE);
                    }
                }));
                // Cancel is routed through handleItemAction with ID_ITEM_CANCEL, which finds the
                // item but takes no action.
                ActionSheetItem cancelItem = new ActionSheetItem(getString(R.string.aij), 1, new ActionSheetItem.ActionSheetItemListener() {
                    @Override
                    public void onClick() {
                        handleItemAction(itemPosition, ID_ITEM_CANCEL);
                    }
                });
                dialogManager.showActionSheet(getString(R.string.air), items, cancelItem);
                return true;
            }
        });
    }

    @Override
    public void onQueryAllMineSayHelloList(int status, List<MyMessageInfo> pickList) {
        boolean isChanged = true;
        // Only a success status (0) with a non-empty list updates the view; any other status, a
        // null list or an empty list shows the empty state.
        if ((status == 0) && (pickList != null) && (pickList.size() > 0)) {
            Logger2.info(this, "onQueryAllMineMessageList list size:%s", pickList.size());
            if (adapter == null) {
                adapter = new SayHelloAdapter(getContext());
            }
            // The compare uses the presenter's list size. If the presenter holds 5 items and 6
            // arrive, the nearby entry is shown and sender info is queried again. If the counts
            // are equal, the data is still set, but the query is skipped even when the contents
            // differ.
            if (presenter.getSayHelloList().size() != pickList.size()) {
                nearbyEntryLayout.setVisibility(View.VISIBLE);
            } else {
                isChanged = false;
            }
            setAdapterData(pickList, isChanged);
            hideStatus();
        } else {
            showNoData();
        }
    }

    @Override
    public void onReceiveLbsTimeResp(Map<Long, UserInfoProvider.UserLbsInfo> lbsTimeInfos) {
        // Relies on the adapter from onCreateView or onQueryAllMineSayHelloList; there is no null
        // check here.
        adapter.setLbsInfo(lbsTimeInfos);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onReceiveCommonConcernResp(Map<Long, List<Long>> commonalityList, Map<Long, String> weixinList) {
        // Both maps are handed to the adapter together, and a redraw follows so rows pick up the
        // new info.
        adapter.setConcernInfo(commonalityList, weixinList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestUnFriendListToUI() {
        adapter.notifyDataSetChanged();
    }

    /**
     * 处理列表项操作
     *
     * @param position 所在项
     * @param actionID 操作id
     */
    protected void handleItemAction(int position, int actionID) {
        // A position with no message info is ignored for every action id.
        MyMessageInfo info = adapter.getMessageInfo(position);
        if (info != null) {
            switch (actionID) {
                case ID_ITEM_DELETE:
                    presenter.deleteSayHello(info);
                    break;
                case ID_ITEM_CANCEL:
                    break;
                default:
                    // Any id other than the two constants only logs an error.
                    Logger2.error(this, "unknow item id!");
                    break;
            }
        }
    }

    public void showNoData() {
        // The nearby entry bar is hidden because the empty state shows its own button that opens
        // the same nearby page.
        nearbyEntryLayout.setVisibility(View.GONE);
        showNoDataWithBtn(R.drawable.x3, getResources().getString(R.string.ajp), "去附近页", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NearbyHelper.openNearby(getActivity());
            }
        });
    }

    private boolean setAdapterData(List<MyMessageInfo> data, boolean isDoRefresh) {
        // Returns false and leaves the adapter unchanged for a null or empty list; otherwise it
        // replaces the adapter data and returns true.
        if ((data != null) && (data.size() > 0)) {
            adapter.setData(data, false);
            if (isDoRefresh) {
                Logger2.info(this, "setAdapterData  do refreash");
                // Sender ids are taken from the full new list, so the follow-up user info query
                // covers every row shown.
                List<Long> uids = getUidList(data);
                presenter.queryUserInfo(uids);
            }
            return true;
        } else {
            return false;
        }
    }

    public List<Long> getUidList(List<MyMessageInfo> data) {
        // Returns null, not an empty list, when the input is null or empty. Otherwise it returns
        // one senderUid per message in list order, keeping duplicates: senders 10, 20, 10 give
        // [10, 20, 10].
        List<Long> uids = null;
        if (data != null && data.size() > 0) {
            uids = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                uids.add(data.get(i).senderUid);
            }
        }
        return uids;
    }

}
