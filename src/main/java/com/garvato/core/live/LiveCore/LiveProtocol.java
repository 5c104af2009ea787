package com.garvato.core.live.LiveCore;

import com.yy.mobile.yyprotocol.core.Uint32;

/**
 * 直播协议里的常量。
 */
public class LiveProtocol {

    public static class BookingState {
        public static final Uint32 BOOKING = com.garvato.core.live.LiveCore.BookingState.BookingStateValue.SUBSCRIBE;
        public static final Uint32 CANCEL_BOOKING = com.garvato.core.live.LiveCore.BookingState.BookingStateValue.CANCEL;
    }
}
