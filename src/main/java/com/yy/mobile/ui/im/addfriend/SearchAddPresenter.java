package com.yy.mobile.ui.im.addfriend;

import android.os.Bundle;
import android.view.View;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.IImGroupCore;
import com.garvato.core.im.ImBaseInfo;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImGroupInfo;

import java.util.ArrayList;

/**
 * Looks a user (through the IM service) or a group up by number for the add screen; the number typed
 * is kept across a re-creation.
 */
public class SearchAddPresenter {
    private static final String KEY_SEARCH_ID = "search_add_id";

    private SearchAddView view;
    private long searchId;
    private final ArrayList<ImBaseInfo> results = new ArrayList<>();

    public SearchAddPresenter(SearchAddView view, Bundle args) {
        this.view = view;
        CoreManager.addClient(this);
    }

    public void setSearchId(long id) {
        searchId = id;
    }

    public void searchFriend() {
        CoreManager.getCore(IImFriendCore.class).refreshFriend(searchId);
    }

    public void searchGroup() {
        ImGroupInfo group = CoreManager.getCore(IImGroupCore.class).getGroupById(searchId);
        show(group);
    }

    @CoreEvent(coreClientClass = IImFriendClient.class)
    public void onQueryUserInfo(int resCode, ImFriendInfo info) {
        if (view != null && (info == null || info.id == searchId)) {
            show(resCode == 0 ? info : null);
        }
    }

    private void show(ImBaseInfo found) {
        if (view == null) {
            return;
        }
        view.removeCallbacks();
        view.dismissDialog();
        results.clear();
        if (found != null) {
            results.add(found);
        }
        view.setSearchFragmentAdapterData(results);
        view.setSearchListViewVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
        view.notifyDataSetChanged();
    }

    public void saveInstanceState(Bundle state) {
        state.putLong(KEY_SEARCH_ID, searchId);
    }

    public void restoreInstanceState(Bundle state) {
        if (state != null) {
            searchId = state.getLong(KEY_SEARCH_ID);
        }
    }

    public void release() {
        view = null;
        CoreManager.removeClient(this);
    }
}
