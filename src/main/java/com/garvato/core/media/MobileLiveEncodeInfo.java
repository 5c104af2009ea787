/*
 * Pairs an integer encode id with a parameter string for a mobile live stream. The nested
 * EncodeCode class groups three int constants: 200, 201 and 220. toString prints both fields, and
 * a null param shows as "null".
 */
package com.garvato.core.media;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class MobileLiveEncodeInfo {
	public int encodeId;
	public String param;

	public MobileLiveEncodeInfo() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public String toString() {
		return "MobileLiveEncodeInfo{" +
				"encodeId=" + encodeId +
				", param=" + param +
				'}';
	}

	public static class EncodeCode {
		public static final int CODE_200 = 200;
        public static final int CODE_201 = 201;
        public static final int CODE_220 = 220;

		public EncodeCode() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}


}
