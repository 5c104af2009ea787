/*
 * Kinds of message, stored by name in MessageInfo.msgType, so the constant names must stay stable.
 */
package com.garvato.core.im;

import com.dodola.rocoo.Hack;

public enum MessageType {
	FriendMsg,
	GroupMsg,
	SysMsg,

	AddFriend,
	AddGroup,
	YYNotice,
	AddReceiveGroup,
	
	
	None,
	PrivateMsg,
	
	Stranger,
	
	SayHello;

	MessageType() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
