package com.garvato.core.otherAPPjoinYY;

/**
 * What another app handed over when it opened a channel here: its flag, the user mark, the game it
 * came from and its event token, kept for the channel screens.
 */
public class OtherAppJoinCore {
    private static final OtherAppJoinCore INSTANCE = new OtherAppJoinCore();

    public String flag;
    public String uidMark;
    public String gameForm;
    public String eventToken;

    public static OtherAppJoinCore getInstance() {
        return INSTANCE;
    }
}
