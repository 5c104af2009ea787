// Stand-in for the signalling SDK's entry point (com.bratevik.outlet.OutletManager): the two senders of
// the signalling link.
package com.bratevik.outlet;

public final class OutletManager {
    private static final OutletManager INSTANCE = new OutletManager();
    private final ProtoSender sender = new ProtoSender();
    private final ProtoSender secondarySender = new ProtoSender();

    private OutletManager() {
    }

    public static OutletManager getInstance() {
        return INSTANCE;
    }

    public ProtoSender getSender() {
        return sender;
    }

    public ProtoSender getSecondarySender() {
        return secondarySender;
    }
}
