package com.garvato.core.plugincenter;

/** The gift PK plug-in of the live room. */
public interface IGiftPkCore {

    boolean isGiftPkShowing();
}
