package com.yy.mobile.ui.im.common.presenter;

import com.garvato.core.CoreManager;
import com.garvato.core.im.IImGroupCore;
import com.garvato.core.im.ImGroupInfo;
import com.yy.mobile.ui.im.common.iview.GroupListView;

import java.util.List;

/** Fills the list of my groups from the IM group core. */
public class GroupListPresenter {

    private GroupListView view;

    public GroupListPresenter(GroupListView view) {
        this.view = view;
    }

    public void loadGroups() {
        if (view == null) {
            return;
        }
        IImGroupCore groupCore = CoreManager.getCore(IImGroupCore.class);
        List<ImGroupInfo> groups = groupCore == null ? null : groupCore.getGroupList();
        if (groups == null || groups.isEmpty()) {
            view.showNoData();
        } else {
            view.hideStatus();
            view.updateAdapter(groups);
        }
    }

    public void detach() {
        view = null;
    }
}
