/*
 * Lists three video push states, separating a requested stop from an automatic one.
 */
package com.garvato.core.media;

import com.dodola.rocoo.Hack;

public enum MediaState {
	Start_Video,			//开始视频推流
	Stop_Video,				//主动停止推流
	Auto_Stop_Video;		//非主动停止推流

	MediaState() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
