package com.garvato.core.mobilelive;

/**
 * Where a replay is opened from and how it plays, and the stored cover of the replay screen.
 */
public final class ReplayConstants {
    /** The replay list opened from the user's own page, a profile, or the moments list. */
    public static final int FROM_ME = 1;
    public static final int FROM_PERSONAL = 2;
    public static final int FROM_MOMENT_LIST = 3;
    /** A replay opened from a topic page, or from a moment. */
    public static final int REPLAY_SOURCE = 4;
    public static final int REPLAY_TYPE = 5;
    /** How a skip link opens its page when nothing else is asked. */
    public static final int DEFAULT_MODE = 0;
    /** The replay screen's path extra: 0 is the anchor's replay list, this any other way in. */
    public static final int LIVE_PLAYBACK_PATH_OTHER = 1;
    /** The playback scene: the anchor is a signed (business) anchor or not. */
    public static final int LIVE_SCENE_PLAYBACK_FROM_NO_BUSINESS = 0;
    public static final int LIVE_SCENE_PLAYBACK_FROM_BUSINESS = 1;
    /** Preference keys of the cover shown and when it was stored. */
    public static final String COVER_URL_KEY = "replay_cover_url";
    public static final String COVER_TIME_KEY = "replay_cover_time";

    private ReplayConstants() {
    }
}
