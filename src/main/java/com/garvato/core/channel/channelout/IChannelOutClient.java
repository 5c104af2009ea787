/*
 * Callbacks that deliver channel query results to listeners: the user's channels with a share
 * flag, a living status per string key, and channel lists by id. Every method except
 * onReqChannelInfoListById also passes an int result code.
 */
package com.garvato.core.channel.channelout;

import com.garvato.core.ICoreClient;
import com.garvato.core.profile.MyChannelInfo;

import java.util.List;
import java.util.Map;

public interface IChannelOutClient extends ICoreClient {

	void onQueryMyChannel(int code, long uid, List<MyChannelInfo> myChannelInfoList,
			//频道为空，是否有更多权限
			boolean shareToChannel);

	void onQueryChannelLivingStatusRsp(int code, Map<String, Boolean> result);

	void onQueryChannelListById(int code, long uid, List<MyChannelInfo> myChannelInfos);

	void onReqChannelInfoListById(List<MyChannelInfo> myChannelInfos);
}
