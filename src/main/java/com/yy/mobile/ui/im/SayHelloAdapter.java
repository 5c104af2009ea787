package com.yy.mobile.ui.im;

import android.content.Context;

import com.garvato.core.foundation.UserInfoProvider;
import com.garvato.core.im.MyMessageInfo;

import java.util.List;
import java.util.Map;

/**
 * The greetings, shown as the conversation rows. The senders' distances and common follows come from
 * a location service the app does not have (see {@link SayHelloPresenter#queryUserInfo}): the rows
 * show none.
 */
public class SayHelloAdapter extends MessageListAdapter {

    public SayHelloAdapter(Context context) {
        super(context);
    }

    public void setData(List<MyMessageInfo> data, boolean share) {
        setMessages(data, share);
    }

    public MyMessageInfo getMessageInfo(int position) {
        return position >= 0 && position < getCount() ? getItem(position) : null;
    }

    public void setLbsInfo(Map<Long, UserInfoProvider.UserLbsInfo> infos) {
    }

    public void setConcernInfo(Map<Long, List<Long>> commonalityList, Map<Long, String> weixinList) {
    }
}
