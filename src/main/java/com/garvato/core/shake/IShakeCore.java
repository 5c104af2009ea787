package com.garvato.core.shake;

/**
 * The shake detector under the name web pages use: enableShake starts listening for shakes.
 */
public interface IShakeCore {
    void enableShake();
}
