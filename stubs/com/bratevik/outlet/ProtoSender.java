// Stand-in for the signalling SDK's sender (com.bratevik.outlet.ProtoSender): the requests go to the
// stand-in sign-in service (SignInService) and its answers come back as events through the dispatcher
// the app set, like the link's answers would.
package com.bratevik.outlet;

import com.yy.mobile.MessageDispatcher;
import com.yy.udbauth.CreditHelper;

import java.nio.charset.StandardCharsets;

public class ProtoSender {
    private volatile MessageDispatcher dispatcher;

    public void setDispatcher(MessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /** The password in the form the sign-in service takes. */
    public byte[] encryptPassword(String password) {
        return CreditHelper.encryptPassword(password).getBytes(StandardCharsets.UTF_8);
    }

    /** Sends the request; 0 when it went out. */
    public int send(OutletRequests.OutletRequest request) {
        if (request == null) {
            return -1;
        }
        SignInService.INSTANCE.handle(this, request);
        return 0;
    }

    void emit(int id, Object... args) {
        MessageDispatcher d = dispatcher;
        if (d != null) {
            d.dispatch(id, args);
        }
    }
}
