package com.garvato.core.live;

/**
 * Whether the user is in a live room (a web page opened from a live room returns to it) and whether the
 * pull-down from the home list already jumped into one.
 */
public class LiveService {
    private boolean inLiveMode;
    private boolean living;
    private boolean dropdownJumped;

    public synchronized boolean isInLiveMode() {
        return inLiveMode;
    }

    public synchronized void setInLiveMode(boolean inLiveMode) {
        this.inLiveMode = inLiveMode;
    }

    /** Whether a live show is playing. */
    public synchronized boolean isLiving() {
        return living;
    }

    public synchronized void setLiving(boolean living) {
        this.living = living;
    }

    public synchronized boolean isDropdownJumped() {
        return dropdownJumped;
    }

    public synchronized void setDropdownJumped(boolean dropdownJumped) {
        this.dropdownJumped = dropdownJumped;
    }
}
