/*
 * Contract for handling a finish, with added interrupters each reporting whether to intercept it.
 */
package com.yy.mobile.ui.basicchanneltemplate;

public interface FinishHandler {

    void handleFinish();

    void addFinishInterrupter(FinishInterrupter finishInterrupter);

    public interface FinishInterrupter {
        boolean shouldInterceptFinish();
    }
}
