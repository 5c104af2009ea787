package com.yy.mobile.ui.profile.subscribe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvato.core.CoreManager;
import com.yy.meplus.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.widget.SimpleTitleBar;

/**
 * The follows page of a user (the "user care" page): its title and its tab, the users the user
 * follows ({@link SubscribeYFriendFragment}). The tab in front is kept in {@link TabState}.
 */
public class SubscribeFragment extends BaseFragment {
    private static final String EXTRA_UID = "extra_uid";
    private static final String EXTRA_TAB = "extra_tab";
    /** The followed users' tab. */
    public static final int TAB_FRIEND = 0;

    /** The tab of the follows page that is in front. */
    public static class TabState {
        public static int currentTab = TAB_FRIEND;
    }

    private int tab;

    /** The follows page of uid, opened on the tab. */
    public static SubscribeFragment instance(long uid, int tab) {
        SubscribeFragment fragment = new SubscribeFragment();
        Bundle args = new Bundle();
        args.putLong(EXTRA_UID, uid);
        args.putInt(EXTRA_TAB, tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_user_subscribe, container, false);
        long uid = getArguments().getLong(EXTRA_UID);
        tab = getArguments().getInt(EXTRA_TAB);
        SimpleTitleBar titleBar = (SimpleTitleBar) view.findViewById(R.id.ui_user_subscribe_title);
        titleBar.setTitlte(getString(uid == CoreManager.getAuthCore().getUserId() ? R.string.ui_user_my_follows : R.string.ui_user_ta_follows));
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        if (getChildFragmentManager().findFragmentById(R.id.ui_user_subscribe_page) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.ui_user_subscribe_page, SubscribeYFriendFragment.instance(uid)).commit();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        TabState.currentTab = tab;
    }
}
