package com.garvato.core.noble;

import com.yy.mobile.yyprotocol.core.Uint32;

/** The keys of a user's entry in the noble info answers (IEntIdentityClient onNobleInfoRsp). */
public final class EntIdentityKeys {
    private EntIdentityKeys() {
    }

    public static final class Keys {
        public static final Uint32 UID_KEY = new Uint32(1);
        public static final Uint32 TOP_LEVEL_KEY = new Uint32(2);
        public static final Uint32 SUB_LEVEL_KEY = new Uint32(3);

        private Keys() {
        }
    }
}
