package com.garvato.core;

import android.content.SharedPreferences;

import com.yy.mediaframework.base.VideoEncoderType;

/**
 * The environment the app runs in, as the environment setting screen picks it: the server environment
 * ({@link EnvUriSetting}), the broadcast and web settings and the media debug values, kept in the
 * default preferences.
 */
public class Env extends BaseEnv {
    public enum WebSetting {
        Debug,
        Normal
    }

    public enum SvcBroadCastSetting {
        Dev,
        Product,
        Test
    }

    /** Read by NotifyCenter under the same key. */
    public static final String PREF_URI_SETTING = "PREF_URI_SETTING";

    public static Env instance() {
        return (Env) BaseEnv.getInstance();
    }

    public static Env getInstance() {
        return instance();
    }

    Env() {
        EnvUriSetting.setUriSetting(getEnum(PREF_URI_SETTING, EnvUriSetting.values(), null));
    }

    public EnvUriSetting getUriSetting() {
        return EnvUriSetting.getUriSetting();
    }

    public void setUriSetting(EnvUriSetting setting) {
        EnvUriSetting.setUriSetting(setting);
        putInt(PREF_URI_SETTING, setting.ordinal());
    }

    public WebSetting getWebSetting() {
        return getEnum("PREF_WEB_SETTING", WebSetting.values(), WebSetting.Normal);
    }

    public void setWebSetting(WebSetting setting) {
        putInt("PREF_WEB_SETTING", setting.ordinal());
    }

    public SvcBroadCastSetting getSvcBroadCastSetting() {
        return getEnum("PREF_BROADCAST_SETTING", SvcBroadCastSetting.values(), SvcBroadCastSetting.Product);
    }

    public void setSvcBroadCastSetting(SvcBroadCastSetting setting) {
        putInt("PREF_BROADCAST_SETTING", setting.ordinal());
    }

    public VideoEncoderType getVideoEncoderType() {
        return getEnum("PREF_VIDEO_ENCODER_TYPE", VideoEncoderType.values(), VideoEncoderType.HARD_ENCODER_H264);
    }

    public void setVideoEncoderType(VideoEncoderType type) {
        putInt("PREF_VIDEO_ENCODER_TYPE", type.ordinal());
    }

    private long getLong(String key, long def) {
        SharedPreferences p = prefs();
        return p == null ? def : p.getLong(key, def);
    }

    private void putLong(String key, long value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putLong(key, value).apply();
        }
    }

    public int getPingInterval() {
        return getInt("PREF_PINGINTERVAL", 0);
    }

    public void setPingInterval(int value) {
        putInt("PREF_PINGINTERVAL", value);
    }

    public int getPingTimeout() {
        return getInt("PREF_PINGTIMEOUT", 0);
    }

    public void setPingTimeout(int value) {
        putInt("PREF_PINGTIMEOUT", value);
    }

    public int getReconnect() {
        return getInt("PREF_RECONNECT", 0);
    }

    public void setReconnect(int value) {
        putInt("PREF_RECONNECT", value);
    }

    public int getHeartbeat() {
        return getInt("PREF_HEARTBEAT", 0);
    }

    public void setHeartbeat(int value) {
        putInt("PREF_HEARTBEAT", value);
    }

    public int getRetryCount() {
        return getInt("PREF_RETRYCOUNT", 0);
    }

    public void setRetryCount(int value) {
        putInt("PREF_RETRYCOUNT", value);
    }

    public int getDelay() {
        return getInt("PREF_DELAY", 0);
    }

    public void setDelay(int value) {
        putInt("PREF_DELAY", value);
    }

    public int getBuffer() {
        return getInt("PREF_BUFFER", 0);
    }

    public void setBuffer(int value) {
        putInt("PREF_BUFFER", value);
    }

    public int getJitter() {
        return getInt("PREF_JITTER", 0);
    }

    public void setJitter(int value) {
        putInt("PREF_JITTER", value);
    }

    public int getAudioBitrate() {
        return getInt("PREF_AUDIOBITRATE", 0);
    }

    public void setAudioBitrate(int value) {
        putInt("PREF_AUDIOBITRATE", value);
    }

    public int getVideoWidth() {
        return getInt("PREF_VIDEOWIDTH", 0);
    }

    public void setVideoWidth(int value) {
        putInt("PREF_VIDEOWIDTH", value);
    }

    public int getRangeMin() {
        return getInt("PREF_RANGEMIN", 0);
    }

    public void setRangeMin(int value) {
        putInt("PREF_RANGEMIN", value);
    }

    public int getRangeMax() {
        return getInt("PREF_RANGEMAX", 0);
    }

    public void setRangeMax(int value) {
        putInt("PREF_RANGEMAX", value);
    }

    public int getBitrate() {
        return getInt("PREF_BITRATE", 0);
    }

    public void setBitrate(int value) {
        putInt("PREF_BITRATE", value);
    }

    public int getExtra() {
        return getInt("PREF_EXTRA", 0);
    }

    public void setExtra(int value) {
        putInt("PREF_EXTRA", value);
    }

    public int getKeyFrame() {
        return getInt("PREF_KEYFRAME", 0);
    }

    public void setKeyFrame(int value) {
        putInt("PREF_KEYFRAME", value);
    }

    public int getQualityLevel() {
        return getInt("PREF_QUALITYLEVEL", 0);
    }

    public void setQualityLevel(int value) {
        putInt("PREF_QUALITYLEVEL", value);
    }

    public int getEncoderQualityIndex() {
        return getInt("PREF_ENCODERQUALITYINDEX", 0);
    }

    public void setEncoderQualityIndex(int value) {
        putInt("PREF_ENCODERQUALITYINDEX", value);
    }

    public boolean isHwCodec() {
        return getBoolean("PREF_HWCODEC", false);
    }

    public void setHwCodec(boolean value) {
        putBoolean("PREF_HWCODEC", value);
    }

    public boolean isSoftEncode() {
        return getBoolean("PREF_SOFTENCODE", false);
    }

    public void setSoftEncode(boolean value) {
        putBoolean("PREF_SOFTENCODE", value);
    }

    public boolean isServerEncode() {
        return getBoolean("PREF_SERVERENCODE", false);
    }

    public void setServerEncode(boolean value) {
        putBoolean("PREF_SERVERENCODE", value);
    }

    public boolean isHardDecode() {
        return getBoolean("PREF_HARDDECODE", false);
    }

    public void setHardDecode(boolean value) {
        putBoolean("PREF_HARDDECODE", value);
    }

    public double getScaleX() {
        return Double.longBitsToDouble(getLong("PREF_SCALEX", Double.doubleToLongBits(1.0)));
    }

    public void setScaleX(double value) {
        putLong("PREF_SCALEX", Double.doubleToLongBits(value));
    }

    public double getScaleY() {
        return Double.longBitsToDouble(getLong("PREF_SCALEY", Double.doubleToLongBits(1.0)));
    }

    public void setScaleY(double value) {
        putLong("PREF_SCALEY", Double.doubleToLongBits(value));
    }
}
