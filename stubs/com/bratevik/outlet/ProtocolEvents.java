// Stand-in for the signalling SDK's events (com.bratevik.outlet.ProtocolEvents), delivered through the
// app's MessageDispatcher under their message ids.
package com.bratevik.outlet;

import java.util.HashMap;
import java.util.Map;

public final class ProtocolEvents {
    public static final int LOGIN_RES_NG = 110004;
    public static final int LINK_STATUS = 30003;
    public static final int MY_INFO = 10011;
    public static final int KICKOFF = 10019;
    public static final int TRANSMIT_DATA = 10020;

    private ProtocolEvents() {
    }

    /** The answer of a sign-in step: 200 the link signed in, 4 the UDB answer in eventPayload, others failures. */
    public static class LoginResNgEvent {
        public int srvResCode;
        public byte[] eventPayload;

        public LoginResNgEvent(int srvResCode, byte[] eventPayload) {
            this.srvResCode = srvResCode;
            this.eventPayload = eventPayload;
        }
    }

    /** The signed-in user's properties, by property id. */
    public static class PropMap {
        private final Map<Integer, Integer> uints = new HashMap<>();
        private final Map<Integer, byte[]> bytes = new HashMap<>();

        public void putUint(int key, int value) {
            uints.put(key, value);
        }

        public void putBytes(int key, byte[] value) {
            bytes.put(key, value);
        }

        public int getUint(int key) {
            Integer v = uints.get(key);
            return v == null ? 0 : v;
        }

        public byte[] getBytes(int key) {
            byte[] v = bytes.get(key);
            return v == null ? new byte[0] : v;
        }
    }

    public static class MyInfoEvent {
        public final PropMap userInfo;

        public MyInfoEvent(PropMap userInfo) {
            this.userInfo = userInfo;
        }
    }

    public static class KickoffEvent {
        public byte[] kickoffData;
        public int kickoffReason;

        public KickoffEvent(byte[] kickoffData, int kickoffReason) {
            this.kickoffData = kickoffData;
            this.kickoffReason = kickoffReason;
        }
    }

    public static class TransmitDataEvent {
        public int uri;
        public byte[] data;

        public TransmitDataEvent(int uri, byte[] data) {
            this.uri = uri;
            this.data = data;
        }

        @Override
        public String toString() {
            return "TransmitDataEvent{uri=" + uri + "}";
        }
    }
}
