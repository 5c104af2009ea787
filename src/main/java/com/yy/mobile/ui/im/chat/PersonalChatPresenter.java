package com.yy.mobile.ui.im.chat;

import android.os.Bundle;
import android.view.View;

import com.garvato.core.CoreManager;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.Im1v1MsgInfo;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImMessageCore;
import com.garvato.core.im.ImMsgInfo;
import com.garvato.core.im.event.Im1v1ChatEvent;
import com.garvato.core.im.model.converter.ImFriendConverter;
import com.yy.mobile.util.StringUtils;

import java.util.Collections;
import java.util.List;

/**
 * The one-to-one chat's logic: the buddy (extras "uid", and "nick" for one who is not a buddy), the
 * stored messages, sending through {@link ImMessageCore} and the messages it hands on. Voice and
 * pictures are enabled once the buddy has written.
 */
public class PersonalChatPresenter implements ChatActivity.ChatPresenter {
    public static final String KEY_UID = "uid";
    public static final String KEY_NICK = "nick";

    public ImFriendInfo friendInfo;
    private final PersonalChatView view;
    private boolean replied;

    public PersonalChatPresenter(PersonalChatView view, Bundle extras) {
        this.view = view;
        long uid = extras == null ? 0 : extras.getLong(KEY_UID);
        friendInfo = ImFriendConverter.toImFriendInfo(CoreManager.getCore(IImFriendCore.class).getFriendState(uid));
        if (friendInfo == null) {
            friendInfo = new ImFriendInfo();
            friendInfo.id = uid;
            friendInfo.nickName = extras == null ? null : extras.getString(KEY_NICK);
        }
    }

    private static ImMessageCore core() {
        return CoreManager.getCore(ImMessageCore.class);
    }

    public void loadData() {
        List<Im1v1MsgInfo> messages = core().queryMessages(friendInfo.id);
        for (Im1v1MsgInfo m : messages) {
            replied |= !m.isSend;
        }
        view.showMessages(messages);
        view.updateEnableState(replied);
    }

    /** The chat is in front: the buddy's messages arrive read. */
    public void onResume() {
        core().setChattingBuddy(friendInfo.id);
    }

    public void onPause() {
        core().setChattingBuddy(0);
    }

    @Override
    public void sendMsg(ImMsgInfo info) {
        Im1v1MsgInfo msg = (Im1v1MsgInfo) info;
        core().sendMessage(friendInfo.id, msg);
        view.addMessages(Collections.singletonList(msg));
        view.updateSelection();
    }

    /** A sent message was answered (sent or not sent). */
    public void onChatEvent(Im1v1ChatEvent event) {
        if (event.getBuddyId() == friendInfo.id) {
            view.updateMessage(event.getMsgInfo());
        }
    }

    public void onGetNewMessage(long buddyId, List<Im1v1MsgInfo> messages) {
        if (buddyId != friendInfo.id) {
            return;
        }
        view.addMessages(messages);
        view.updateSelection();
        if (!replied) {
            replied = true;
            view.updateEnableState(true);
            view.showImageAndVioceTips();
        }
    }

    public void resendMsg(Im1v1MsgInfo msg) {
        core().resendMessage(friendInfo.id, msg);
        view.updateMessage(msg);
    }

    public void deleteMsg(long buddyId, Im1v1MsgInfo msg) {
        core().deleteMessage(buddyId, msg);
    }

    public void clearMsgs(long buddyId) {
        core().clearMessages(buddyId);
    }

    /** The title: the buddy's remark, else their name; no official mark. */
    public void queryTitleInfo() {
        view.updateFriendRemarkInfo(StringUtils.isNullOrEmpty(friendInfo.reserve1) ? friendInfo.nickName : friendInfo.reserve1);
        view.updateOfficialUIState(View.GONE);
    }
}
