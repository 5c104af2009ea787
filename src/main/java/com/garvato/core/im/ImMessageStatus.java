/*
 * Lists the four states of a message: received, sending, sent and failed.
 */
package com.garvato.core.im;

import com.dodola.rocoo.Hack;

public enum ImMessageStatus {

	Received,
	Sending,
	SendSucceeded,
	SendFailed;

	ImMessageStatus() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

}
