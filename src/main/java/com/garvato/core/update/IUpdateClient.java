package com.garvato.core.update;

import com.garvato.core.ICoreClient;

public interface IUpdateClient extends ICoreClient {

    void onUpdateProgress(long current, long total);

    void onUpdateResult(UpdateResult result, boolean isForceUpdate);
}
