/*
 * A serializable record of a one-to-one message sent inside a channel. It holds the text and its
 * raw content, the channel id, both parties' ids and nicknames, and a boolean flag. toString
 * prints every field except that flag.
 */
package com.garvato.core.channel;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

/**
 * 频道一对一消息
 */
public class ChannelOneChat0neMessage implements Serializable{
	//文字消息内容
	public String text;

	//一对一消息的原始文字内容；
	public String context;

	//频道id
	public long sid;

	//发送方id
	public long formUid;

	//发送方昵称
	public String formNickname;

	//接收方ID
	public long toUid;

	//接受方昵称
	public String toNickname;

	public boolean isShowYYSafeNotice;

	public ChannelOneChat0neMessage() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public String toString() {
		return "ChannelOneChat0neMessage{" +
				"text='" + text + '\'' +
				", context='" + context + '\'' +
				", sid=" + sid +
				", formUid=" + formUid +
				", formNickname='" + formNickname + '\'' +
				", toUid=" + toUid +
				", toNickname='" + toNickname + '\'' +
				'}';
	}
}
