package com.garvato.core.noble;

/** Answers of the noble service that IEntIdentityClient receives. */
public final class NobleEvents {
    private NobleEvents() {
    }

    /** The answer to a noble growth-card request: result 0 is success. */
    public static class CardRsp {
        public int result;
        public long uid;
        public int cardCount;
    }
}
