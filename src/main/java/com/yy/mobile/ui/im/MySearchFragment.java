/*
 * Provides a search overlay for IM friends or groups. Text typed into the search box is trimmed
 * and handed to a SearchPresenter, and results reach the list through setAdapterData. Tapping a
 * row opens a personal or group chat. When the host callback reports isShareTicket, a share dialog
 * is shown first and the presenter opens the chat with the dialog's two keys. The overlay is shown
 * and hidden by toggling searchContainer, with searchIsOpen mirroring that state. setFlag switches
 * between friend and group mode, resets the list and hint, and then opens the overlay.
 */
package com.yy.mobile.ui.im;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.meplus.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.EasyClearEditText;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.KeyboardUtils;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImGroupInfo;
import com.garvato.core.im.ImBaseInfo;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class MySearchFragment extends BaseFragment implements ImSearchView {

    private EasyClearEditText searchBox ;

    private SearchResultAdapter adapter;

    private SearchPresenter presenter;

    /**
     * May be null; needConfirm and showConfirm then skip the confirmation step and clicks navigate
     * straight to the chat.
     */
    private SearchHostCallback hostCallback ;

    private LinearLayout resultContainer ;

    private View searchContainer ;

    /**
     * Set to true by showView even before the view exists, and set to false only by hideView.
     */
    private boolean searchIsOpen = false ;

    /**
     * The callback is kept only in a field, not in the arguments Bundle, so a fragment recreated
     * by the framework starts with null here and depends on the fallback in onCreate.
     */
    public static MySearchFragment getInstance(SearchHostCallback hostCallback) {
        MySearchFragment fragment = new MySearchFragment();
        fragment.hostCallback = hostCallback ;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fallback for a recreated fragment: when hosted by MyChatActivity, its chat presenter
        // serves as the callback.
        if (hostCallback == null && getActivity() instanceof MyChatActivity) {
            hostCallback = ((MyChatActivity) getActivity()).getChatPresenter();
        }
        presenter = new SearchPresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is created in onCreate, so it is non-null by the time onDestroy runs.
        presenter.destroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void setAdapterData(List<ImBaseInfo> result) {
        // setItems ignores null, so a null result keeps the previous rows but still triggers a
        // refresh.
        adapter.setItems(result);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.g4, viewGroup, false);

        // Tapping the title area and tapping cancel both hide the keyboard before collapsing the
        // overlay.
        View titleContainer = v.findViewById(R.id.a7u) ;
        titleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(getActivity());
                hideView();
            }
        });

        TextView cancelButton = (TextView) v.findViewById(R.id.a7v);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(getActivity());
                hideView();
            }
        });

        resultContainer = (LinearLayout) v.findViewById(R.id.a7s) ;
        ListView resultList = (ListView) v.findViewById(R.id.a7w) ;
        adapter = new SearchResultAdapter(getActivity());
        resultList.setAdapter(adapter);
        // clearItems notifies through the fragment's adapter field, not through this, so the field
        // must be assigned before this call.
        adapter.clearItems();

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {

                // The target type comes from the first element of the presenter's results, not
                // from the clicked row. For example, if get(0) is an ImFriendInfo, row i is cast
                // to ImFriendInfo. If results are null or empty, no chat opens and the overlay
                // simply closes.
                if (!StringUtils.isEmptyCollection(presenter.getResults())) {
                    if (presenter.getResults().get(0) instanceof ImFriendInfo) {
                        // With confirmation the handler returns early, so the overlay stays open
                        // until the dialog is answered. onConfirm passes the dialog's keys to the
                        // presenter, and cancelling does nothing.
                        if(needConfirm()) {
                            showConfirm(new DialogManager.DialogCallback() {
                                @Override
                                public void onConfirm(String leftKey, String rightKey) {
                                    presenter.openFriendChat(((ImFriendInfo) adapter.getItem(i)).id, leftKey, rightKey);
                                }
                                @Override
                                public void onCancel() {
                                }
                            });
                            return ;
                        }
                        // Without confirmation the chat opens directly, then control falls through
                        // to hide the keyboard and the overlay.
                        NavigationUtils.toPersonalChat(getActivity(), ((ImFriendInfo) adapter.getItem(i)).id);
                    }
                    if (presenter.getResults().get(0) instanceof ImGroupInfo) {
                        if(needConfirm()) {
                            showConfirm(new DialogManager.DialogCallback() {
                                @Override
                                public void onConfirm(String leftKey, String rightKey) {
                                    presenter.openGroupChat(((ImGroupInfo) adapter.getItem(i)).groupId,
                                            ((ImGroupInfo) adapter.getItem(i)).folderId, leftKey, rightKey);
                                }
                                @Override
                                public void onCancel() {
                                }
                            });
                            return ;
                        }
                        // Opens the group chat with the row's groupId and folderId, plus a
                        // trailing 0.
                        NavigationUtils.toGroupChat(getActivity(), ((ImGroupInfo) adapter.getItem(i)).groupId,
                                ((ImGroupInfo) adapter.getItem(i)).folderId, 0);
                    }
                }
                KeyboardUtils.hideKeyboard(getActivity());
                hideView();
            }
        });

        searchBox = (EasyClearEditText)v.findViewById(R.id.pz);
        searchBox.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
        searchContainer = v.findViewById(R.id.a7l) ;
        // The overlay starts collapsed; only showView or setFlag reveal it.
        searchContainer.setVisibility(View.GONE);

        searchBox.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword is trimmed, so "  ab " searches for "ab" and a string of only spaces
                // takes the empty branch.
                String keyWord = s.toString().trim();
                if (StringUtils.isEmpty(keyWord)) {
                    // Empties the presenter's list in place and refreshes the adapter. Visibility
                    // of the result container is left unchanged.
                    if (null != presenter.getResults()) {
                        presenter.getResults().clear();
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Stale results are cleared before a new search so earlier matches do not
                    // linger while the new query runs.
                    if (null != presenter.getResults() && presenter.getResults().size() > 0) {
                        presenter.getResults().clear();
                    }
                    if (StringUtils.isEmpty(keyWord)) {
                        resultContainer.setVisibility(View.GONE);
                    } else {
                        // Shows the result container and starts the search for the trimmed
                        // keyword.
                        resultContainer.setVisibility(View.VISIBLE);
                        presenter.search(keyWord);
                    }
                }
            }

        });
        return v;
    }

    /**
     * Does nothing before onCreateView. Otherwise it focuses the box and asks KeyboardUtils to
     * show the keyboard, passing 500L.
     */
    private void focusSearchBox() {
        if (null != searchBox) {
            searchBox.requestFocus();
            KeyboardUtils.showKeyboard(getActivity(), searchBox, 500L);
        }
    }

    public boolean isSearchIsOpen() {
        return searchIsOpen;
    }

    /**
     * setText("") fires afterTextChanged with an empty keyword, which clears the previous results.
     * Before the view exists, only the flag changes.
     */
    public void showView() {
        searchIsOpen = true ;
        if (null != searchBox) {
            searchBox.setText("");
            searchContainer.setVisibility(View.VISIBLE);
            focusSearchBox();
        }
    }

    /**
     * Requires onCreateView to have run, since searchContainer is dereferenced without a check.
     * Text and results are kept; the next showView resets them.
     */
    public void hideView() {
        searchContainer.setVisibility(View.GONE);
        searchIsOpen = false ;
    }

    /**
     * presenter must already exist (after onCreate), while adapter and searchBox may still be null
     * and are checked. Group mode uses one hint string and friend mode the other, then the overlay
     * opens with an empty box.
     */
    public void setFlag(boolean isGroup) {
        presenter.setSearchGroupMode(isGroup);
        if (null != adapter) {
            adapter.clearItems();
        }
        if (isGroup) {
            if (null != searchBox)
                searchBox.setHint(R.string.anu);
        } else {
            if (null != searchBox)
                searchBox.setHint(R.string.anv);
        }
        showView();
    }

    /**
     * Inner, non-static class, so it can reach the fragment's adapter field. Rows are friends or
     * groups, and any non-friend item is treated as a group.
     */
    public class SearchResultAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;
        private Context context;
        /**
         * Starts as an empty ArrayList. setItems replaces it with the caller's list reference
         * rather than copying it.
         */
        private List<ImBaseInfo> items;

        class ResultViewHolder {
            CircleImageView avatar;
            TextView nameText;
            ImageView onlineIndicator;
            TextView folderText;
        }

        public SearchResultAdapter(Context mContext) {
            this.context = mContext;
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            items = new ArrayList<ImBaseInfo>();

        }
        public void setItems(List<ImBaseInfo> items) {
            if(null != items) {
                this.items = items;
            }
        }
        /**
         * Clears whichever list is currently held, which after setItems is the caller's list, and
         * refreshes through the outer adapter field.
         */
        public void clearItems(){
            if(null != items) {
                items.clear();
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // A null list yields a fresh ImBaseInfo, while an out-of-range position on a real list
            // throws from List.get.
            return items != null ? items.get(position) : new ImBaseInfo();

        }

        @Override
        public long getItemId(int position) {

            // The row id is just its position, so ids change whenever the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                ResultViewHolder holder = null;
                // View-holder pattern: a new row is inflated with no parent and its child views
                // are cached in the tag. Recycled rows reuse the cached views, so every field set
                // below must be reset for each item.
                if (null == convertView) {
                    holder = new ResultViewHolder();
                    convertView = inflater.inflate(R.layout.gs, null);
                    convertView.setTag(holder);
                    holder.avatar = (CircleImageView)convertView.findViewById(R.id.a9k);
                    holder.nameText = (TextView) convertView.findViewById(R.id.a9n);
                    holder.folderText = (TextView) convertView.findViewById(R.id.a9w);
                    holder.onlineIndicator = (ImageView) convertView.findViewById(R.id.a9l);
                } else {
                    holder = (ResultViewHolder) convertView.getTag();
                }

                if (items.get(position) instanceof ImFriendInfo) {
                    if (null != items.get(position)) {
                        // A friend counts as online unless their status is Offline or Invisible.
                        // Online rows hide the indicator and use a black name; offline or
                        // invisible rows show the indicator and a grey name.
                        if (((ImFriendInfo) items.get(position)).onlineStatus != UserInfo.OnlineState.Offline && ((ImFriendInfo) items.get(position)).onlineStatus != UserInfo.OnlineState.Invisible) {
                            holder.onlineIndicator.setVisibility(View.GONE);
                            holder.nameText.setTextColor(Color.parseColor("#000000"));
                        } else {
                            holder.onlineIndicator.setVisibility(View.VISIBLE);
                            holder.nameText.setTextColor(Color.parseColor("#b9b9b9"));
                        }
                        ImageLoader.getInstance().loadImage(((ImFriendInfo) items.get(position)).headPhotoUrl,
                                holder.avatar, ImageOptions.defaultOptions(),
                                R.drawable.nq, R.drawable.nq);

                        // A non-empty reserve1 is shown in place of the nickname.
                        if (!StringUtils.isEmpty(((ImFriendInfo) items.get(position)).reserve1))
                            holder.nameText.setText(((ImFriendInfo) items.get(position)).reserve1);
                        else
                            holder.nameText.setText(((ImFriendInfo) items.get(position)).nickName);

                        holder.folderText.setText(((ImFriendInfo) items.get(position)).folderName);
                        // Made visible again because a recycled group row may have hidden it.
                        holder.folderText.setVisibility(View.VISIBLE);
                    }
                } else {

                    if (null != items.get(position)) {
                        holder.nameText.setTextColor(Color.parseColor("#242424"));
                        // Group avatars load through FaceHelperFactory using both logoUrl and
                        // logoIndex, with its own placeholder drawable.
                        FaceHelperFactory.loadFaceImage(((ImGroupInfo) items.get(position)).logoUrl,
                                ((ImGroupInfo) items.get(position)).logoIndex,
                                FaceHelperFactory.FaceType.GroupFace,
                                holder.avatar, ImageOptions.defaultOptions(),
                                R.drawable.y0);

                        // Folder text and online indicator are hidden because a recycled friend
                        // row may have shown them.
                        holder.folderText.setVisibility(View.GONE);
                        holder.onlineIndicator.setVisibility(View.GONE);
                        // Folder entries display the folder name, and ordinary groups display the
                        // group name.
                        if (((ImGroupInfo) items.get(position)).isFolder()) {
                            holder.nameText.setText(((ImGroupInfo) items.get(position)).folderName);
                        } else {
                            holder.nameText.setText(((ImGroupInfo) items.get(position)).groupName);
                        }
                    }
                }
            return convertView;
        }

    }

    // Whether the host requires a confirmation before a chat is opened
    private boolean needConfirm() {
        // The decision rests only on isShareTicket; a null callback counts as false.
        return hostCallback != null ? hostCallback.isShareTicket() : false ;
    }

    /**
     * With a null callback the dialog is never shown and the callback never fires. In the click
     * flow, needConfirm has already ensured a non-null callback.
     */
    private void showConfirm(DialogManager.DialogCallback callback) {
        if (null != hostCallback) {
            hostCallback.showShareDialog(callback);
        }
    }
}
