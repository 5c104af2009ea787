package com.garvato.core.sharpgirl;

import com.garvato.core.ICoreClient;

/**
 * Told by {@link VoiceClient} when a played clip has reached its end.
 */
public interface ISharpgirlVoiceClient extends ICoreClient {
    void onVoicePlayFinish();
}
