package com.garvato.core.discoveryidol;

import com.garvato.core.ICoreClient;
import com.garvato.core.discoveryidol.entity.DiscoveryIdolInfo;

/**
 * Callbacks for the idol info query and for the case where no refresh is needed.
 */
public interface IDiscoveryIdolClient extends ICoreClient {

	/**
	 * 获取发现大神信息的回调函数
	 * @param errorCode  错误码
	 * @param info 内容信息
	 */
	void onGetDiscoveryIdolInfo(int errorCode, DiscoveryIdolInfo info);

	/**
	 * 无需刷新时回调
	 */
	void onNeedNoRefresh();


}
