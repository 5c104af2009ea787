package com.garvato.core.updateversion;

import com.garvato.core.CoreManager;
import com.garvato.core.update.NewUpdateInfo;
import com.garvato.core.update.UpdateRequest;
import com.garvato.core.update.UpdateService;

/**
 * The version check the main screens run, through the update core ({@link UpdateService}).
 */
public class UpdateVersionCore {
    private boolean forceCheck;

    public void setForceCheck(boolean forceCheck) {
        this.forceCheck = forceCheck;
    }

    public void check() {
        CoreManager.getCore(UpdateService.class).sendRequest(UpdateRequest.Check, forceCheck);
    }

    /** Whether the last check found a newer version. */
    public boolean hasNewVersion() {
        NewUpdateInfo info = CoreManager.getCore(UpdateService.class).getUpdateInfo();
        return info != null && info.version != null;
    }
}
