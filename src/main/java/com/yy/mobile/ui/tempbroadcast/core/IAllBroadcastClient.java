/*
 * Callbacks for server-wide broadcast events: new logo and content, and hiding or showing the
 * broadcast.
 */
package com.yy.mobile.ui.tempbroadcast.core;

import com.garvato.core.ICoreClient;

/**
 * 全服广播接口
 * 用于通知广播数据变化
 * 
 */
public interface IAllBroadcastClient extends ICoreClient {

	void onQuanfuBroadcast(String logo, String content);
	
	void onQuanfuBroadcastHide();
	
	void onQuanfuBroadcastShow();
	
}
