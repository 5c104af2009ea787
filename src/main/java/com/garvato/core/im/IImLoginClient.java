/*
 * Holds only the ImState enum, covering login states and connection progress from Disconnect
 * through Logined, plus Failed.
 */
package com.garvato.core.im;

import com.garvato.core.ICoreClient;

public interface IImLoginClient extends ICoreClient {
    enum ImState {
        // Login
        NotLogin,
        AutoRelogin,
        TryAutoRelogin,
        // Connect
        Disconnect,
        Connecting,
        Logining,
        Logined,

        Failed
    }
}
