// Stand-in for the signalling SDK's requests (com.bratevik.outlet.OutletRequests).
package com.bratevik.outlet;

public final class OutletRequests {

    private OutletRequests() {
    }

    /** A request to the sign-in service; the payload is the UDB request's JSON. */
    public static class OutletRequest {
        public byte[] payload;
    }

    public static class LogoutRequest extends OutletRequest {
    }

    public static class AnonymousLoginRequest extends OutletRequest {
    }

    /** Data for a service behind the signalling link. */
    public static class TransmitDataRequest extends OutletRequest {
        public final String serviceName;
        public final boolean reliable;
        public final int uri;

        public TransmitDataRequest(String serviceName, boolean reliable, int uri, byte[] data) {
            this.serviceName = serviceName;
            this.reliable = reliable;
            this.uri = uri;
            this.payload = data;
        }
    }

    /** Whether the app is in the background. */
    public static class AppStatusRequest extends OutletRequest {
        public final boolean background;

        public AppStatusRequest(boolean background) {
            this.background = background;
        }
    }
}
