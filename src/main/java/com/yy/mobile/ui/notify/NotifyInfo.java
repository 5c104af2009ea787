/*
 * Carries one push message, decoded from the payload JSON and passed between receivers and
 * activities as a Serializable intent extra; type, imtype, skiptype and pushId decide the report
 * labels built from it.
 */
package com.yy.mobile.ui.notify;

import java.io.Serializable;

public class NotifyInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized extras readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = -4841596281548157467L;
	public int type = -1; // 0为公告, 1为活动
	public int skiptype = -1;
	public String pushtext;
	public String pushTitle;
	public String imtype;
	public String skiplink;
	public String starttime;
	public String skipname;
	public String action;
	public String largeThumbUrl;
	public int count = 0; // 角标的个数
	public long pushId;
	public String photourl;
	public int layout;
	public long anchorid;
	public String anchornick;
	public long topchid;
	public long subchid;
	public boolean isCombine; // 该推送消息是否需要结合其它推送消息
	public boolean pushFromThird; // is this push message from third party.
	public static final int SKIP_CHANNEL = 0;
	public static final int SKIP_WEB = 1;
	/**
	 * MSG_LIVE and MSG_OFFICIAL are the values the push receivers compare type against when
	 * building report labels.
	 */
	public static final int MSG_LIVE = 0;
	public static final int MSG_OFFICIAL = 1;
	public static final int MSG_GREET_GROUP = 2;
	public static final int MSG_STRANGER = 3;// 陌生人消息
	public static final int MSG_GREET = 4;
	@Override
	public String toString() {
		return "[ type = " + type + ", skiptype = " + skiptype +", pushtext = " + pushtext 
				+ ", pushTitle = " + pushTitle +", imtype=" + imtype
				+ ", skiplink = " + skiplink + ", action = " + action + ", largeThumbUrl = " + largeThumbUrl
				+ ", pushId = " + pushId + ", photourl = " + photourl + " pushFromThird = " + pushFromThird+ "]";
	}
}
