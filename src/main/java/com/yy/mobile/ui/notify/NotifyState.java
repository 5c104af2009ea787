/*
 * Holds process-wide push state in one lazily created instance: notification id counters, IM
 * state, clear and merge flags, pending NotifyInfo entries keyed by a long id, and whether the
 * channel activity or live page is showing.
 */
package com.yy.mobile.ui.notify;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 推送全局状态类
 */
public class NotifyState { 
	
	public static final int IM_NOTIFY_ID =1000010;
	public static final String ACTION_CLEAR_IM_MSG = "com.yy.meplus.CLEAR_IM_MSG"; // 清除IM消息
	private static NotifyState instance;

	/**
	 * @return 推送全局状态类单例.
	 * 单例.
	 */
	public static synchronized NotifyState getInstance() {
		// Because getInstance is synchronized, concurrent first calls still share a single
		// instance.
		if (instance == null) {
			instance = new NotifyState();
		}
		return instance;
	}

	/**
	 * 用于容纳多余的IM消息
	 */
	public AtomicInteger extraImIdHigh = new AtomicInteger(2000);
	
	/**
	 * 用于容纳多余的IM消息
	 */
	public AtomicInteger extraImIdMid = new AtomicInteger(1000);
	
	/**
	 * 用于容纳多余的IM消息
	 */
	public AtomicInteger extraImIdLow = new AtomicInteger(100);
	
	/**
	 * 记录IM消息的状态
	 */
	public int state = 1;
	public int clearCount = 0;
	/**
	 * 未读IM计数中是否含有一条广告(活动)消息
	 */
	public boolean flagAd = false;

	/**
	 * 通知id: 直播通知和活动通知各自递增; IM消息共用一个id (ImCountManager.notifyId 同一个计数).
	 */
	public AtomicInteger liveNoticeCount = new AtomicInteger(1);
	/**
	 * The starting values keep the id ranges apart: live ids count from 1, activity ids from 10000
	 * and IM ids from IM_NOTIFY_ID (1000010), so live ids only meet activity ids once the live
	 * counter reaches 10000.
	 */
	public AtomicInteger activityCount = new AtomicInteger(10000);
	public AtomicInteger imMessageCount = new AtomicInteger(IM_NOTIFY_ID);

	public boolean imNotifyActive = false;
	public boolean imNotifyMerged = false;
	public HashMap<Long, NotifyInfo> pendingInfos = new HashMap<Long, NotifyInfo>();

	/**
	 * 当前频道activity是否在前台.
	 */
	public boolean channelActivityForeground = false;

	/**
	 * 是否进入到直播页面.
	 */
	public boolean enteredLivePage = false;
	public long lastMsgId = 0;
}
