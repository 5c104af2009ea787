package com.garvato.core.updateversion;

import com.garvato.core.ICoreClient;
import com.garvato.core.ent.EntError;

/**
 * Told the result of the version check.
 */
public interface IUpdateVersionClient extends ICoreClient {

    void onUpdateVersionActive(int result, String currentVersion, boolean shouldUpdate);

    void onUpdateVersionError(EntError error);
}
