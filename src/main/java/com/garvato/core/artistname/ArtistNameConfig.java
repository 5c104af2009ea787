package com.garvato.core.artistname;

import com.yy.mobile.yyprotocol.core.Uint32;

/** The profile properties of an artist, by property id. */
public final class ArtistNameConfig {

    private ArtistNameConfig() {
    }

    public static final class ProfileProp {
        public static final Uint32 ARTIST_NAME = new Uint32(1);
        public static final Uint32 ARTIST_STYLE = new Uint32(2);

        private ProfileProp() {
        }
    }
}
