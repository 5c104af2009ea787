package com.yy.mobile.ui.im;

import android.os.Bundle;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IMineMessageClient;
import com.garvato.core.im.ImMessageCore;
import com.garvato.core.im.MessageType;
import com.garvato.core.im.MyMessageInfo;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The greetings (conversations that strangers began, kept by the IM message core): listing, opening,
 * deleting, clearing and the switch that receives them.
 */
public class SayHelloPresenter {
    private static final String KEY_LIST = "say_hello_list";
    private SayHelloView view;
    private final ArrayList<MyMessageInfo> sayHelloList = new ArrayList<>();

    public SayHelloPresenter(SayHelloView view) {
        this.view = view;
        CoreManager.addClient(this);
    }

    private static ImMessageCore core() {
        return CoreManager.getCore(ImMessageCore.class);
    }

    public List<MyMessageInfo> getSayHelloList() {
        return sayHelloList;
    }

    public void refresh() {
        onConversationsChanged(core().queryConversations());
    }

    @CoreEvent(coreClientClass = IMineMessageClient.class)
    public void onConversationsChanged(List<MyMessageInfo> conversations) {
        List<MyMessageInfo> greetings = new ArrayList<>();
        for (MyMessageInfo c : conversations) {
            if (c.msgType == MessageType.SayHello) {
                greetings.add(c);
            }
        }
        if (view != null) {
            view.onQueryAllMineSayHelloList(0, greetings);
        }
        sayHelloList.clear();
        sayHelloList.addAll(greetings);
    }

    public void openChat(MyMessageInfo info) {
        if (info.unReadCount > 0) {
            core().markConversationRead(info);
        }
        NavigationUtils.toPersonalChat(view.getContext(), info.senderUid);
    }

    public void deleteSayHello(MyMessageInfo info) {
        core().deleteConversation(info.id);
    }

    /** The greetings already read. */
    public void clearSayHello() {
        for (MyMessageInfo c : new ArrayList<>(sayHelloList)) {
            if (c.unReadCount == 0) {
                core().deleteConversation(c.id);
            }
        }
    }

    public void clearAllSayHello() {
        for (MyMessageInfo c : new ArrayList<>(sayHelloList)) {
            core().deleteConversation(c.id);
        }
    }

    public boolean isReceiveEnabled() {
        return PrefHelper.getInstance().getBoolean(ImMessageCore.SAY_HELLO_SWITCH, true);
    }

    /** The IM message core drops greetings while the switch is off. */
    public void updateReceiveSwitch(long time, String key, boolean receive) {
        PrefHelper.getInstance().putBoolean(key, receive);
    }

    /** The senders' distances and common follows: the app has no location service to ask. */
    public void queryUserInfo(List<Long> uids) {
        Logger2.info(this, "queryUserInfo: no location service, no distances for %s", uids);
    }

    public void saveState(Bundle outState) {
        outState.putParcelableArrayList(KEY_LIST, sayHelloList);
    }

    public void restoreState(Bundle savedInstanceState) {
        ArrayList<MyMessageInfo> saved = savedInstanceState.getParcelableArrayList(KEY_LIST);
        if (saved != null) {
            sayHelloList.clear();
            sayHelloList.addAll(saved);
        }
    }

    public void release() {
        view = null;
        CoreManager.removeClient(this);
    }
}
