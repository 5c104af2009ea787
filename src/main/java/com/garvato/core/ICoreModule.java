package com.garvato.core;

/**
 * Marker of the core interfaces looked up through CoreManager.
 */
public interface ICoreModule {
}
