/*
 * Callback interface whose single method delivers the requested anchor list as AnchorInfo objects.
 */
package com.garvato.core.channelofficialInfo;

import com.yy.mobile.ui.channelofficialInfo.AnchorInfo;
import com.garvato.core.ICoreClient;

import java.util.List;

public interface IChannelOfficialInfoClient extends ICoreClient {
	/**
	 * 获取主播列表回调
	 */
	public void OnReqAnchorListRsp(List<AnchorInfo> info);

}
