/*
 * Two-valued enum that chooses between an OpenGLSurfaceView setting and a Canvas setting.
 */
package com.garvato.core.basicgunview;

import com.dodola.rocoo.Hack;

public enum DanmuConfigValue {
    OpenGLSurfaceView,
    Canvas;

    DanmuConfigValue() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
