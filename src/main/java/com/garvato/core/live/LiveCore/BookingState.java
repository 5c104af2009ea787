package com.garvato.core.live.LiveCore;

import com.yy.mobile.yyprotocol.core.Uint32;

/**
 * 节目预约的操作值；结果事件带回请求时的同一个实例，所以可以用==比较。
 */
public class BookingState {

    public static class BookingStateValue {
        public static final Uint32 SUBSCRIBE = new Uint32(1);
        public static final Uint32 BOOKED = SUBSCRIBE;
        public static final Uint32 CANCEL = new Uint32(2);
    }
}
