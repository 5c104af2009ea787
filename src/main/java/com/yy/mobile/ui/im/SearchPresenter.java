package com.yy.mobile.ui.im;

import com.garvato.core.CoreManager;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.IImGroupCore;
import com.garvato.core.im.Im1v1MsgInfo;
import com.garvato.core.im.ImBaseInfo;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImGroupInfo;
import com.garvato.core.im.ImMessageCore;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/** Searches my friends (name, remark or number) or my groups (name or number) for the keyword. */
public class SearchPresenter {
    private ImSearchView view;
    private boolean groupMode;
    private final List<ImBaseInfo> results = new ArrayList<>();

    public SearchPresenter(ImSearchView view) {
        this.view = view;
    }

    public void setSearchGroupMode(boolean group) {
        groupMode = group;
    }

    public void search(String keyword) {
        results.clear();
        String key = keyword.trim().toLowerCase();
        if (groupMode) {
            for (ImGroupInfo g : CoreManager.getCore(IImGroupCore.class).getGroupList()) {
                if (matches(key, g.groupName, g.folderName, String.valueOf(g.groupId))) {
                    results.add(g);
                }
            }
        } else {
            for (ImFriendInfo f : CoreManager.getCore(IImFriendCore.class).getFriendList()) {
                if (matches(key, f.nickName, f.reserve1, String.valueOf(f.id))) {
                    results.add(f);
                }
            }
        }
        if (view != null) {
            view.setAdapterData(results);
        }
    }

    private static boolean matches(String key, String... texts) {
        for (String t : texts) {
            if (t != null && t.toLowerCase().contains(key)) {
                return true;
            }
        }
        return false;
    }

    public List<ImBaseInfo> getResults() {
        return results;
    }

    /** Shares to the friend: the confirmed text (the remark typed, else the suggested one) is sent, then the chat opens. */
    public void openFriendChat(long uid, String leftKey, String rightKey) {
        String text = StringUtils.isNullOrEmpty(leftKey) ? rightKey : leftKey;
        if (!StringUtils.isNullOrEmpty(text)) {
            Im1v1MsgInfo msg = new Im1v1MsgInfo();
            msg.msgText = text;
            CoreManager.getCore(ImMessageCore.class).sendMessage(uid, msg);
        }
        if (view != null) {
            NavigationUtils.toPersonalChat(view.getContext(), uid);
        }
    }

    /** Shares to the group: the confirmed text is sent to it, then its chat opens. */
    public void openGroupChat(long groupId, long folderId, String leftKey, String rightKey) {
        String text = StringUtils.isNullOrEmpty(leftKey) ? rightKey : leftKey;
        if (!StringUtils.isNullOrEmpty(text)) {
            CoreManager.getCore(ImMessageCore.class).sendGroupMessage(groupId, folderId, text, CoreManager.getAuthCore().getAccountName());
        }
        if (view != null) {
            NavigationUtils.toGroupChat(view.getContext(), groupId, folderId, 0);
        }
    }

    public void destroy() {
        view = null;
    }
}
