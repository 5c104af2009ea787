package com.yy.mobile.ui.im;

/** Result codes between the chat screens. */
public final class ImResultCodes {

    /** The chat settings ask the chat to close (the friend was deleted or blocked). */
    public static final int RESULT_FINISH_CHAT = 3001;

    private ImResultCodes() {
    }
}
