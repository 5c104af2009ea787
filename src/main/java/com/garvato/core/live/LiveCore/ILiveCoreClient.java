/*
 * Callback interface whose single method, onMobMsgPop, delivers a title and content string.
 */
package com.garvato.core.live.LiveCore;

import com.garvato.core.ICoreClient;

public interface ILiveCoreClient extends ICoreClient{
	public void onMobMsgPop(String title, String content);
}
