package com.yy.mobile.baseapi.model.action;

import com.yy.mobile.model.Action;

/**
 * Carries whether Small uses its test server, for UpdateIsUseSmallTestServerReducer.
 */
public class UpdateUseSmallTestServerAction implements Action {

    private final boolean useTestServer;

    public UpdateUseSmallTestServerAction(boolean useTestServer) {
        this.useTestServer = useTestServer;
    }

    public boolean isUseTestServer() {
        return useTestServer;
    }

    @Override
    public String getActionTypeName() {
        return UpdateUseSmallTestServerAction.class.getName();
    }
}
