package com.garvato.core.mobilelive;

/** The state of the live show the user is in. */
public interface IMobileLiveStateCore {

    /** Whether the user is the anchor of the show. */
    boolean isLiveOwner();
}
