/*
 * Lets the user look up a friend or a group by numeric ID and act on the results. The "id"
 * argument picks the mode, and an optional "yy" argument fills the search box in advance. The
 * search button parses the text into a long and passes it to SearchAddPresenter. That presenter
 * holds this fragment as its SearchAddView, and the overridden view methods are how it can fill
 * the result list, toggle it and close the progress dialog. Each row of SearchResultAdapter binds
 * an add button and a row click that call the friend or group core, or navigate, directly. A
 * lazily created DialogManager and a delayed hide task cover the wait for those calls.
 */
package com.yy.mobile.ui.im.addfriend;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.utils.CollectionUtils;
import com.yy.meplus.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.EasyClearEditText;
import com.yy.mobile.ui.widget.ToastUtils;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.IImGroupCore;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImGroupInfo;
import com.garvato.core.im.SysMessageInfo;
import com.garvato.core.im.ImBaseInfo;
import com.garvato.core.utils.IConnectivityCore;

import java.util.ArrayList;

public class MySearchAddFragment extends BaseFragment implements
        SearchAddView {


    private EasyClearEditText searchEditText;

    private TextView searchButton;

    private LinearLayout resultContainer;

    private View emptyStateView;

    private SearchResultAdapter adapter;
    private ListView listView;

    private SearchAddPresenter presenter;

    /**
     * Set in onResume and cleared in onPause; isForceBackground returns it.
     */
    private boolean isResumed = false;

    private boolean pendingSearch = false;

    /**
     * Created on the first search or add click and reused after that. It stays null until then, so
     * every use checks it first.
     */
    private DialogManager loadingDialog;

    /**
     * Posted 5 seconds after an add-friend click and cancelled through removeCallbacks. The
     * getActivity check keeps it from touching the dialog once the fragment is detached.
     */
    final Runnable hideDialogTask = new Runnable() {

        @Override
        public void run() {
            if (getActivity() != null && loadingDialog != null && loadingDialog.isDialogShowing()) {
                loadingDialog.dismissDialog();
            }
        }
    };
    private View searchHintView;

    public static MySearchAddFragment getInstance(Bundle bundle) {
        MySearchAddFragment searchFragment = new MySearchAddFragment();
        searchFragment.setArguments(bundle);
        return searchFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logger2.info(this, "-->onCreate");
        // The presenter is created here, before onCreateView, because onCreateView restores its
        // state and wires the search button to it.
        presenter = new SearchAddPresenter(this, getArguments());
    }

    @Override
    public void onSaveInstanceState(Bundle instate) {
        super.onSaveInstanceState(instate);
        presenter.saveInstanceState(instate);
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;

        // Re-applies the mode hint on every resume. This assumes the "id" argument is present,
        // because a null from getString would fail at equals. The hint is visible only while the
        // box is empty.
        if (getArguments().getString("id").equals("添加好友")) {
            searchEditText.setHint(R.string.ao7);
        } else if (getArguments().getString("id").equals("添加群组")) {
            searchEditText.setHint(R.string.anw);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.info(this, "-->onDestory");
        presenter.release();
    }

    @Override
    public void onStop() { super.onStop(); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View mainView = LayoutInflater.from(getActivity()).inflate(
                R.layout.g4, container, false);
        Logger2.info(this,"MySearchAddFragment onCreateView");
        searchButton = (TextView) mainView.findViewById(R.id.a7v);
        searchButton.setText(getResources().getString(R.string.anj));

        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger2.info(this,"zs --- mTouchBack");
                Logger2.info(this, "zs --- uid ="+ CoreManager.getAuthCore().getUserId());
                // Surrounding spaces are trimmed, so an entry of only spaces counts as empty and
                // just shows a toast.
                String str = searchEditText.getText().toString().trim();
                if(CollectionUtils.isEmpty(str)){
                    ToastUtils.showToast(getActivity(), getActivity().getString(R.string.ao1));
                }else{
                    if (loadingDialog == null) {
                        loadingDialog = new DialogManager(getActivity());
                    }
                    // The progress dialog is shown before the ID is parsed, so each parse-failure
                    // path below must dismiss it itself.
                    loadingDialog.showProgressDialog(getActivity(), "加载中...");
                    ((BaseActivity)getActivity()).hideIME();

                    // Friend mode is detected here by comparing with the R.string.a89 text, while
                    // onResume and the prefill use literal strings.
                    if (getArguments().getString("id").equals(getActivity().getString(R.string.a89))) {
                        try {
                            // The box accepts only digits and at most 10 of them, so a value such
                            // as 9999999999 fits in a long. Any parse failure dismisses the
                            // dialog, shows a "not found" toast and returns before a search
                            // starts.
                            presenter.setSearchId(Long.parseLong(str));
                        } catch (Exception e) {
                            Logger2.info(this,"ly--exception");
                            loadingDialog.dismissDialog();
                            ToastUtils.showToast(getActivity(),"搜索不到好友");
                            return;
                        }
                        presenter.searchFriend();
                    } else {
                        try{
                            presenter.setSearchId(Long.parseLong(str));
                        }catch (Exception e){
                            loadingDialog.dismissDialog();
                            ToastUtils.showToast(getActivity(),"查找的群不存在");
                            return;
                        }

                        // Group mode uses the same numeric parse, then asks the presenter to
                        // search groups.
                        presenter.searchGroup();
                    }
                }
            }
        });

        resultContainer = (LinearLayout) mainView.findViewById(R.id.a7s);
        listView = (ListView) mainView.findViewById(R.id.a7w);
        adapter = new SearchResultAdapter(getActivity());
        listView.setAdapter(adapter);
        // Starts the list empty; the presenter fills it later through
        // setSearchFragmentAdapterData.
        adapter.clearItems();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        //输入框
        searchEditText = (EasyClearEditText) mainView.findViewById(R.id.pz);
        // Number input type and the length filter below together limit the box to at most 10
        // digits.
        searchEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        searchEditText
                .setSmartIconClickListener(EasyClearEditText
                        .getDefaultSmartIconClickListener());
        searchEditText.setHint(R.string.ao7);

        searchEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });

        // A non-blank "yy" argument fills the box and clears the hint. The mode hint is chosen
        // only when "yy" is blank.
        if (!ValidUtils.isBlank(getArguments()
                .getString("yy"))) {
            searchEditText.setHint("");
            // Parsing and printing again normalises the value; for example "00123" becomes "123".
            // The "yy" value must be numeric, or Long.parseLong throws.
            searchEditText.setText(Long.parseLong(getArguments()
                    .getString("yy")) + "");
        } else {
            if (getArguments().getString("id").equals("添加好友")) {
                searchEditText.setHint(R.string.ao7);
            } else if (getArguments().getString("id").equals("添加群组")) {
                searchEditText.setHint(R.string.anw);
            }
        }

        searchHintView = mainView.findViewById(R.id.a7l);

        // State is restored only after the views exist. The bundle is null the first time the
        // fragment is created.
        presenter.restoreInstanceState(bundle);

        searchEditText.addTextChangedListener(new TextWatcher() {
            int changeCount = 0;


            private int previousLength = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousLength = count + after;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Shows the hint view and focuses the box, so the keyboard opens on entry.
        showView();
        return mainView;
    }


    /**
     * 展示view
     */
    public void showView() {
        searchHintView.setVisibility(View.VISIBLE);
        requestSearchFocus();
    }

    /**
     * 显示输入法
     */
    private void requestSearchFocus() {
        if (searchEditText != null) {
            searchEditText.requestFocus();
            // The keyboard is requested after a 500 ms delay.
            KeyboardUtils.showKeyboardDelayed(getActivity(), searchEditText, 500l);
        }
    }

    @Override
    public void onConnectivityChange(final IConnectivityCore.ConnectivityState oldState, IConnectivityCore.ConnectivityState newState) {
        super.onConnectivityChange(oldState, newState);
        // Losing the network shows a toast and closes any progress dialog, because no search or
        // add response can be expected.
        if (newState == IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            Toast.makeText(getContext(), R.string.be, Toast.LENGTH_SHORT).show();
            if (loadingDialog != null && loadingDialog.isDialogShowing()) {
                loadingDialog.dismissDialog();
            }
        }
    }

    /**
     * 隐藏view
     */
    public void hideView() {
        searchHintView.setVisibility(View.GONE);
    }

    @Override
    public void dismissDialog() {
        // Uses the same dialog as the search and add actions. It does nothing if neither has run
        // yet.
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
        }
    }

    @Override
    public void setSearchListViewVisibility(int visibility) {
        listView.setVisibility(visibility);
    }

    @Override
    public void setSearchFragmentAdapterData(ArrayList<ImBaseInfo> infos) {
        if(adapter!=null){
            adapter.setItems(infos);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeCallbacks() {
        // Cancels the pending 5-second hide task, for example once the add result has arrived.
        getHandler().removeCallbacks(hideDialogTask);
    }

    @Override
    public boolean isForceBackground() {
        return isResumed;
    }

    @Override
    public void clearAdapterData() {
        adapter.clearItems();
    }


    /**
     * Adapter for the search results. Each item is either an ImFriendInfo or an ImGroupInfo, and
     * each row gets a fresh add button handler and a fresh row click handler.
     */
    public class SearchResultAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<ImBaseInfo> items;
        private LayoutInflater inflater = null;

        public SearchResultAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.items = new ArrayList<ImBaseInfo>();
        }

        /**
         * Copies the given entries into the adapter's own list instead of keeping the caller's
         * list. A null argument is ignored and leaves the current rows as they are.
         */
        public void setItems(ArrayList<ImBaseInfo> info) {
            if (info != null) {
                if (items != null) {
                    items.clear();
                    items.addAll(info);
                } else {
                    items = new ArrayList<ImBaseInfo>();
                    items.addAll(info);
                }
                // Refreshes through the fragment's adapter field, which points to this adapter
                // once onCreateView has assigned it.
                adapter.notifyDataSetChanged();
            }
        }

        public void clearItems() {
            if (items != null) {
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
            // Returns an empty ImBaseInfo only when the list is null, and the constructor always
            // creates the list.
            return items != null ? items.get(position) : new ImBaseInfo();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            CircleImageView avatarView;
            TextView nameText;
            Button actionButton;
            TextView addedText;
            RelativeLayout itemContainer;
        }

        @Override
        public View getView(final int position, View convertView,
                            final ViewGroup parent) {
            final ViewHolder holder;
            // A new row is inflated only when there is no recycled view. Otherwise the holder
            // stored in the view's tag gives its child views without another lookup.
            if (convertView == null) {
                Logger2.info(this, "zs ---getView position = "+position);
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.gv, null);
                convertView.setTag(holder);
                holder.avatarView = (CircleImageView) convertView
                        .findViewById(R.id.a9k);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.a9n);
                holder.actionButton = (Button) convertView
                        .findViewById(R.id.a_6);
                holder.addedText = (TextView) convertView
                        .findViewById(R.id.a_7);
                holder.itemContainer = (RelativeLayout) convertView.findViewById(R.id.a_4);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            /**
             * 在 兼容手机上 holder 复用 ， 然而 actionButton 的点击事件是和position相关的
             * 所以需要重新设置一下点击事件
             *
             */
            if (items.get(position) instanceof ImFriendInfo) {
                if (items.get(position) != null) {
                    holder.nameText.setTextColor(Color.parseColor("#242424"));
                    ImageLoader.getInstance().checkAndSetImage(((ImFriendInfo) items.get(position)).headPhotoUrl,
                            holder.avatarView, ImageOptions.defaultOptions(),
                            R.drawable.nq,
                            R.drawable.nq);

                    holder.nameText.setText(((ImFriendInfo) items.get(position)).nickName);

                    // People who are already friends see the "added" label in place of the add
                    // button.
                    if (CoreManager.getCore(IImFriendCore.class).isFriend(((ImFriendInfo) items.get(position)).id)) {
                        holder.actionButton.setVisibility(View.GONE);
                        holder.addedText.setVisibility(View.VISIBLE);
                    } else {
                        holder.actionButton.setVisibility(View.VISIBLE);
                        holder.addedText.setVisibility(View.GONE);
                    }

                    // 搜索结果不可加自己为好友
                    if (((ImFriendInfo) items.get(position)).id == CoreManager.getAuthCore()
                            .getUserId()) {

                        // This check runs after the friend check and overrides it: the user's own
                        // entry shows neither the add button nor the label.
                        holder.actionButton.setVisibility(View.GONE);
                        holder.addedText.setVisibility(View.GONE);
                    }
                    holder.actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger2.info(this,"zs -- add friend");
                            ((BaseActivity) getActivity()).hideIME();
                            if (checkNetToast()) {
                                // The hide task is posted before the dialog is shown, so the
                                // dialog closes after 5 seconds even if no result arrives.
                                getHandler().postDelayed(hideDialogTask, 5000);
                                if (loadingDialog == null) {
                                    loadingDialog = new DialogManager(getActivity());
                                }
                                loadingDialog.showProgressDialog(getActivity(), "处理中...");
                                // The friend to add is the one at the position captured when the
                                // row was bound; an empty list only closes the dialog again.
                                if (items != null && items.size() > 0) {
                                    CoreManager.getCore(IImFriendCore.class).addFriend(
                                            ((ImFriendInfo) items.get(position)).id);
                                } else {
                                    if (loadingDialog != null && loadingDialog.isDialogShowing()) {
                                        loadingDialog.dismissDialog();
                                    }
                                }
                            }
                        }
                    });


                    holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only entries with a positive id open the personal home page.
                            if (items != null && items.get(position) != null
                                    && ((ImFriendInfo) items.get(position)).id > 0) {
                                NavigationUtils.toPersonalHomePage(getActivity(),
                                        ((ImFriendInfo) items.get(position)).id);
                            }

                        }
                    });
                }

            } else {

                // Every item that is not an ImFriendInfo ends up here, including a null entry,
                // because instanceof is false for null. A null entry skips binding through this
                // check, and any other entry is cast to ImGroupInfo.
                if (items.get(position) != null) {
                    holder.nameText.setTextColor(Color.parseColor("#242424"));
                    // The group face is loaded from logoUrl together with logoIndex, with
                    // R.drawable.y0 as the fallback image.
                    FaceHelperFactory.loadFaceImage((((ImGroupInfo) items.get(position)).logoUrl),
                            (((ImGroupInfo) items.get(position)).logoIndex), FaceHelperFactory.FaceType.GroupFace,
                            holder.avatarView, ImageOptions.defaultOptions(),
                            R.drawable.y0);
                    // A folder entry shows its folderName and a plain group shows its groupName.
                    if (((ImGroupInfo) items.get(position)).isFolder()) {
                        holder.nameText.setText(((ImGroupInfo) items.get(position)).folderName);

                    } else {

                        holder.nameText.setText(((ImGroupInfo) items.get(position)).groupName);
                    }
                    // Membership is checked with both groupId and folderId, and a member gets the
                    // "added" label in place of the add button.
                    if (CoreManager.getCore(IImGroupCore.class).isGroupMember(((ImGroupInfo) items.get(position)).groupId, ((ImGroupInfo) items.get(position)).folderId)) {
                        holder.actionButton.setVisibility(View.GONE);
                        holder.addedText.setVisibility(View.VISIBLE);
                    } else {
                        holder.actionButton.setVisibility(View.VISIBLE);
                        holder.addedText.setVisibility(View.GONE);
                    }

                    holder.actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger2.info(this,"zs - add group");
                            ((BaseActivity) getActivity()).hideIME();
                            Bundle bundle = new Bundle();
                            if (items != null) {
                                ImGroupInfo groupInfo=null;
                                if(items.get(0) instanceof  ImGroupInfo){
                                    groupInfo = ((ImGroupInfo)items.get(0));
                                    // The group id is narrowed to int before it is put into the
                                    // bundle as "gid" for the validation screen.
                                    bundle.putInt("gid", (int) ((ImGroupInfo) items.get(0)).groupId);
                                }

                                if(groupInfo!=null) {
                                    // The join path depends on the group's authMode. NoAuth and
                                    // BySession join at once with an empty message, NoAdding and
                                    // Unknown only show a toast, and NeedAuth opens the validation
                                    // screen with the "gid" bundle.
                                    switch (groupInfo.authMode) {
                                        case NoAuth:
                                            CoreManager.getCore(IImGroupCore.class).joinGroup((int) groupInfo.groupId, "");
                                            break;
                                        case NoAdding:
                                            ToastUtils.showToast(getActivity(), getString(R.string.ao3));
                                            break;
                                        case BySession:
                                            CoreManager.getCore(IImGroupCore.class).joinGroup((int) groupInfo.groupId, "");
                                            break;
                                        case NeedAuth:
                                            NavigationUtils.toValidateActivity(getActivity(), 4, 1, bundle);
                                            break;
                                        case Unknown:
                                            ToastUtils.showToast(getActivity(), "未知原因错误");
                                    }
                                }
                            } else {
                                Logger2.warn(this,"zs -- groupinfo is null");
                            }
                        }
                    });

                    holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 已经是群成员去群聊天
                            if (CoreManager.getCore(IImGroupCore.class).isGroupMember(((ImGroupInfo) items.get(position)).groupId, ((ImGroupInfo) items.get(position)).folderId)) {
                                // A member is taken to the group chat for this groupId and
                                // folderId. Anyone else gets the group detail screen, which is
                                // given the whole result list.
                                NavigationUtils.toGroupChat(getActivity(), ((ImGroupInfo) items.get(position)).groupId,((ImGroupInfo) items.get(position)).folderId, 0);
                            }else {
                                NavigationUtils.toGroupDetail(getActivity(),items);
                            }
                        }
                    });

                }
            }
            return convertView;
        }
    }

}
