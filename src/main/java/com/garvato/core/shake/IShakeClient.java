package com.garvato.core.shake;

import com.garvato.core.ICoreClient;

/** A shake of the device begins, and ends. */
public interface IShakeClient extends ICoreClient {
    void onShakeStartEvent();

    void onShakeEndEvent();
}
