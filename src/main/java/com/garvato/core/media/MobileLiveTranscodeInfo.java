/*
 * Plain data holder for one transcoding tier of a mobile live stream: the tier index, bitrate,
 * minimum bitrate, frame rate, resolution and several ids. toString prints every instance field.
 */
package com.garvato.core.media;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class MobileLiveTranscodeInfo {
	/**
	 * The TRANS_CODE_* constants below give the string form of each tier, and the empty default
	 * equals none of them.
	 */
	public String index = "";//0 高 1 中  2低
	public int bitrate;//比特率
	public int broadnum;
	public int cid;
	public int framerate;//帧率
	public int height;//码流图像分辨率高
	public int width;//码流图像分辨率宽
	public int minBitrate;
	public int model;
	public static final String TRANS_CODE_HIGH = "0";
	public static final String TRANS_CODE_MEDIUM = "1";
	public static final String TRANS_CODE_LOW = "2";

	public MobileLiveTranscodeInfo() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public String toString() {
		return "MobileLiveTranscodeInfo{" +
				"index='" + index + '\'' +
				", bitrate=" + bitrate +
				", broadnum=" + broadnum +
				", cid=" + cid +
				", framerate=" + framerate +
				", height=" + height +
				", width=" + width +
				", minBitrate=" + minBitrate +
				", model=" + model +
				'}';
	}
}
