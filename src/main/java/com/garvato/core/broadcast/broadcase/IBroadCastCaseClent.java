/*
 * Callback interface with one method, which receives a broadcast type and its string key-value
 * parameters.
 */
package com.garvato.core.broadcast.broadcase;

import com.garvato.core.ICoreClient;

import java.util.HashMap;

public interface IBroadCastCaseClent extends ICoreClient {
    /**
     * 播放广播。
     */
    void onBroadCastCase(int broadCastType, HashMap<String, String> param);

}
