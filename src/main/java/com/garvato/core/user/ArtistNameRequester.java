package com.garvato.core.user;

/**
 * Asks for a user's artist name; the answer is the IArtistNameClient event onQueryUserArtistNameInfo.
 * Bound to ArtistNameCore.
 */
public interface ArtistNameRequester {
    void requestArtistName(long uid);
}
