/*
 * Serializable record of a user removed from the current channel: the user, the administrator, the
 * kind of removal, the target subchannel, a reason, and a ban length in seconds.
 */
package com.garvato.core.channel;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

public class OtherUserCurrentChannelKickoffInfo implements Serializable {

	/**
	 * Possible kickType values: a plain kick, or a ban by id, by IP or by PC.
	 */
	public static final int KICK_OFF = 0;
	public static final int BAN_ID = 1;
	public static final int BAN_IP = 2;
	public static final int BAN_PC = 3;
	
	public long uid;           // 用户id
	public long mAdmin;        // 管理员id
	public int kickType;        // 踢人类型
	public long toSubSid;       // 踢到的子频道id
	public String reason; 	// 原因
	public long secs; // 禁止秒数

	public OtherUserCurrentChannelKickoffInfo() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public String toString() {
		return "OtherUserCurrentChannelKickoffInfo{" +
				"uid=" + uid +
				", mAdmin=" + mAdmin +
				", kickType=" + kickType +
				", toSubSid=" + toSubSid +
				", reason='" + reason + '\'' +
				", secs=" + secs +
				'}';
	}
}
