package com.garvato.core.mobilelive;

import android.content.Context;
import android.os.Bundle;

import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.StringUtils2;
import com.yy.mobile.util.log.Logger2;

/**
 * 按频道号进频道（搜索页输入的号码）：号码与子频道号都是数字时打开该频道的直播间，否则不进。
 */
public class ChannelJoiner {
    private static final String TAG = "ChannelJoiner";

    public void joinChannel(Context context, String sid, String subSid, String from, Bundle extras) {
        if (!StringUtils2.isNumeric(sid) || (subSid != null && !StringUtils2.isNumeric(subSid))) {
            Logger2.warn(TAG, "not a channel number: %s/%s", sid, subSid);
            return;
        }
        long channelId;
        long subChannelId;
        try {
            channelId = Long.parseLong(sid);
            subChannelId = subSid == null ? 0 : Long.parseLong(subSid);
        } catch (NumberFormatException e) {
            Logger2.warn(TAG, "not a channel number: %s/%s", sid, subSid);
            return;
        }
        NavigationUtils.toChannel(context, channelId, subChannelId, from);
    }
}
