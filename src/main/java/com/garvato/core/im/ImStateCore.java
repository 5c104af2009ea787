package com.garvato.core.im;

/** Whether the IM service is signed in and online (bound to {@link ImLoginCore}). */
public interface ImStateCore {

    boolean isOnline();
}
