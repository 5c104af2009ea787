package com.garvato.core.media;

import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefHelper;

/**
 * The state of the media session that the screens read and set: started or stopped, reconnecting,
 * hardware decoding, audio on or off, and the option switch of the settings screen. The media engine
 * itself (decoder, renderer, stream) is a device part; this core keeps what the app reads of it.
 */
public class MediaCore {
    private static final String TAG = "MediaCore";
    private static final String OPTION_SWITCH_KEY = "PREF_SETTING_MEDIA_OPTION_SWITCH";

    private MediaState state = MediaState.Stop_Video;
    private boolean reconnecting;
    private boolean hardwareDecode;
    private boolean audioEnabled = true;

    /** Whether the media session is reconnecting to its stream; a live invitation is refused meanwhile. */
    public synchronized boolean isReconnecting() {
        return reconnecting;
    }

    /** Stops the running video (playback or push) at the user's request. */
    public synchronized void stopMedia() {
        Logger2.info(TAG, "stopMedia, was %s", state);
        state = MediaState.Stop_Video;
        reconnecting = false;
    }

    /** A web page starts (true) or stops (false) the video it plays. */
    public synchronized void setPlaying(boolean playing) {
        Logger2.info(TAG, "setPlaying %b, was %s", playing, state);
        state = playing ? MediaState.Start_Video : MediaState.Stop_Video;
    }

    public synchronized void setHardwareDecode(boolean enabled) {
        hardwareDecode = enabled;
    }

    public synchronized void setAudioEnabled(boolean enabled) {
        audioEnabled = enabled;
    }

    /** The option switch is offered where the decoder can be chosen, i.e. with hardware decoding on. */
    public synchronized boolean isOptionSwitchAvailable() {
        return hardwareDecode;
    }

    public boolean isOptionSwitchEnabled() {
        return PrefHelper.instance().getBoolean(OPTION_SWITCH_KEY, false);
    }

    public void setOptionSwitchEnabled(boolean enabled) {
        PrefHelper.instance().putBoolean(OPTION_SWITCH_KEY, enabled);
    }
}
