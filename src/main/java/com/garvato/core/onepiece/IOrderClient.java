package com.garvato.core.onepiece;

import com.garvato.core.ICoreClient;

/** Told when a one-piece order page asks to drop the relay it showed. */
public interface IOrderClient extends ICoreClient {

    void removeRelay();
}
