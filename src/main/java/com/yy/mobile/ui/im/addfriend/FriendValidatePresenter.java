package com.yy.mobile.ui.im.addfriend;

import android.os.Bundle;

import com.garvato.core.CoreManager;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.IImGroupCore;

/**
 * The validation request: to join a group (type 4, extras "gid") or to add a friend (extras "uid"), with
 * the message typed on the page. This IM service asks for no picture code.
 */
public class FriendValidatePresenter {
    public static final String KEY_TYPE = "validate_type";
    public static final String KEY_MODE = "validate_mode";
    public static final int TYPE_GROUP = 4;

    private final FragmentHost host;
    private final Bundle extras;
    private ValidateMessageFragment page;

    public FriendValidatePresenter(FragmentHost host, Bundle extras) {
        this.host = host;
        this.extras = extras == null ? new Bundle() : extras;
    }

    private boolean forGroup() {
        return extras.getInt(KEY_TYPE) == TYPE_GROUP;
    }

    public void init() {
        host.setTitleText(forGroup() ? "入群验证" : "好友验证");
        page = ValidateMessageFragment.newInstance(forGroup() ? "请输入入群申请" : "请输入验证信息");
        host.replaceFragment(page);
    }

    /** The picture code to type, as image bytes in a string; none here. */
    public String getVerifyCodeImage() {
        return null;
    }

    /** No picture code is asked for, so there is none to check or renew. */
    public void confirmVerifyCode() {
    }

    public void refreshVerifyCode() {
    }

    public void sendValidation() {
        String message = page == null ? "" : page.getMessage();
        if (forGroup()) {
            CoreManager.getCore(IImGroupCore.class).joinGroup(extras.getInt("gid"), message);
        } else {
            CoreManager.getCore(IImFriendCore.class).sendFriendRequest(extras.getLong("uid"), message, "", "");
        }
    }
}
