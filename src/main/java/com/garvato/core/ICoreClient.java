package com.garvato.core;

/**
 * Marker of the callback interfaces the cores notify; the interface itself is the key of its events.
 */
public interface ICoreClient {
}
