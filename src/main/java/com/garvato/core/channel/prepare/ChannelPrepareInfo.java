/*
 * Serializable carrier for a channel jump: joinChannelType holds one of the two JOIN_CHANNLE_TYPE
 * constants, topSid names the top channel, and subSid names the target sub channel.
 */
package com.garvato.core.channel.prepare;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

/**
 * 此类表达了频道跳转的数值？
 * 
 */
public class ChannelPrepareInfo implements Serializable {
	public static final int JOIN_CHANNLE_TYPE_SUB_CHANNEL = 1000;// 副频道
	public static final int JOIN_CHANNLE_TYPE_JOIN_CHANNEL = 2000;// 子频道

	/**
	 * 跳转频道的方式
	 */
	public int joinChannelType;
	/**
	 * 个人频道topid
	 */
	public long topSid;
	/**
	 * 跳转的子频道subId
	 */
	public long subSid;

	public ChannelPrepareInfo() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

}
