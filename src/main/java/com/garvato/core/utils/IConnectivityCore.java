package com.garvato.core.utils;

/**
 * The network state as the cores see it; changes reach IConnectivityClient.onConnectivityChange.
 */
public interface IConnectivityCore {
    enum ConnectivityState {
        NetworkUnavailable,
        ConnectedViaWifi,
        ConnectedViaMobile,
        ConnectedViaOther
    }
}
