/*
 * Holds integer codes for codecs, voice quality modes, native encoder ids and file-recorder
 * qualities. The groups use overlapping numbers: for example, 3 is AMRWB, NATIVE_CODEC_AMRWB and
 * FILE_VOICE_HIGH. A value therefore only has meaning within its own group.
 */
package com.duowan.mobile.media;

import com.dodola.rocoo.Hack;

public class AudioProfile {
	public static final int CODEC_NONE		= -1;

	public static final int AACPLUS = 1;

    public static final long TIMETAGSTARTPOINT = 1308000000000L;

    // 语音质量枚举类型
    public static final int AMRWB = 3;
    public static final int SILK_VOICE_HIGHER = 2;
    public static final int SPEEX_MODE_8 = 0;
    public static final int SILK_VOICE_HIGHER_QUALITY1 = 22;
	public static final int SPEEX_MODE_4 = 21;
	public static final int SPEEX_MODE_2 = 23;

    // Native编码需要的参数值
    public static final int NATIVE_CODEC_EAAC = 1;
    public static final int NATIVE_CODEC_AMRNB = 2;
    public static final int NATIVE_CODEC_AMRWB = 3;	
    public static final int NATIVE_CODEC_SPEEX = 0;
    public static final int NATIVE_CODEC_SILK	= 4;
    public static final int NATIVE_CODEC_H264	= 5;
    public static final int NATIVE_CODEC_PCM = 8;
    /**
     * H264 (99) and NATIVE_CODEC_H264 (5) are separate codes and cannot be used in place of each
     * other.
     */
    public static final int H264 = 99;

    // File recorder
	public static final int FILE_VOICE_HIGH = 3;
	public static final int FILE_SPEEX_LOW = 2;
	public static final int FILE_SPEEX_MID = 0;
	
	public AudioProfile() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
