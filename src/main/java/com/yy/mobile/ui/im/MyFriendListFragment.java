package com.yy.mobile.ui.im;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.Im1v1MsgInfo;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImMessageCore;
import com.yy.meplus.R;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.dialog.ActionSheetItem;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends tab of "my chat": the buddy list of the IM friend core (remark, else name, and signature);
 * a tap opens the chat (while a flying ticket is shared: sends it after the host's confirmation), a long
 * press deletes the friend.
 */
public class MyFriendListFragment extends PagerFragment {
    private SearchHostCallback host;
    private FriendAdapter adapter;

    public static PagerFragment getInstance(SearchHostCallback host) {
        MyFriendListFragment fragment = new MyFriendListFragment();
        fragment.host = host;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (host == null && getActivity() instanceof MyChatActivity) {
            host = ((MyChatActivity) getActivity()).getChatPresenter();
        }
        View view = inflater.inflate(R.layout.im_friend_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.im_friend_list);
        adapter = new FriendAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                final ImFriendInfo friend = adapter.getItem(position);
                if (host != null && host.isShareTicket()) {
                    host.showShareDialog(new DialogManager.DialogCallback() {
                        @Override
                        public void onConfirm(String remarkText, String alternateText) {
                            // Like the groups tab: the remark, and the suggested text when there is one.
                            for (String text : new String[]{remarkText, alternateText}) {
                                if (!StringUtils.isNullOrEmpty(text)) {
                                    Im1v1MsgInfo msg = new Im1v1MsgInfo();
                                    msg.msgText = text;
                                    CoreManager.getCore(ImMessageCore.class).sendMessage(friend.id, msg);
                                }
                            }
                            getActivity().setResult(5002);
                            getActivity().finish();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else {
                    NavigationUtils.toPersonalChat(getActivity(), friend.id);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                final ImFriendInfo friend = adapter.getItem(position);
                DialogHelper.showConfirmDialog(getActivity(), getDialogManager(), new ActionSheetItem.ActionSheetItemListener() {
                    @Override
                    public void onClick() {
                        CoreManager.getCore(IImFriendCore.class).removeFriend(friend.id);
                    }
                });
                return true;
            }
        });
        view.findViewById(R.id.im_friend_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatManager.getInstance().showSearch(getActivity(), host).setFlag(false);
            }
        });
        refresh();
        return view;
    }

    private void refresh() {
        if (adapter != null) {
            adapter.setFriends(CoreManager.getCore(IImFriendCore.class).getFriendList());
        }
    }

    @CoreEvent(coreClientClass = IImFriendClient.class)
    public void onFriendListReady(List<ImFriendInfo> friends) {
        refresh();
    }

    @CoreEvent(coreClientClass = IImFriendClient.class)
    public void onAddFriendNotify(long uid, int resCode, ImFriendInfo info) {
        refresh();
    }

    @CoreEvent(coreClientClass = IImFriendClient.class)
    public void onDeleteFriendNotify(long uid, CoreError error) {
        refresh();
    }

    @CoreEvent(coreClientClass = IImFriendClient.class)
    public void updateFriendRemarkInfo(long uid, String remark) {
        refresh();
    }

    private static class FriendAdapter extends BaseAdapter {
        private final Context context;
        private final List<ImFriendInfo> friends = new ArrayList<>();

        FriendAdapter(Context context) {
            this.context = context;
        }

        void setFriends(List<ImFriendInfo> list) {
            friends.clear();
            friends.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return friends.size();
        }

        @Override
        public ImFriendInfo getItem(int position) {
            return friends.get(position);
        }

        @Override
        public long getItemId(int position) {
            return friends.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_im_row, parent, false);
            }
            ImFriendInfo f = friends.get(position);
            ((TextView) convertView.findViewById(R.id.im_row_title)).setText(StringUtils.isNullOrEmpty(f.reserve1) ? f.nickName : f.reserve1);
            ((TextView) convertView.findViewById(R.id.im_row_text)).setText(f.sign);
            convertView.findViewById(R.id.im_row_time).setVisibility(View.GONE);
            convertView.findViewById(R.id.im_row_unread).setVisibility(View.GONE);
            ImageLoader.getInstance().loadImage(f.headPhotoUrl, (RecycleImageView) convertView.findViewById(R.id.im_row_icon),
                    ImageOptions.avatarOptions(), R.drawable.nq);
            return convertView;
        }
    }
}
