/*
 * Receives the outcome of a platform operation: completion with a result map, an error with its
 * cause, or cancellation, each given the platform and action code.
 */
package com.yy.mobile.share;

import java.util.HashMap;

public interface BasePlatformActionListener {
    void onComplete(BasePlatform platform, int action, HashMap<String, Object> hashMap);

    void onError(BasePlatform platform, int action, Throwable t);

    void onCancel(BasePlatform platform, int action);
}
