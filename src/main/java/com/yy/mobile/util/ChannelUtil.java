package com.yy.mobile.util;

import android.content.Context;

/** {@link ChannelUtils} 的另一个名字 */
public class ChannelUtil {

    public static String getChannel(Context context) {
        return ChannelUtils.getChannel(context);
    }

    public static String getMarketChannel(Context context) {
        return ChannelUtils.getChannel(context);
    }

    public static String getChannelSource(Context context) {
        return ChannelUtils.getChannel(context);
    }
}
