/*
 * Queued task that writes Config.sdkInfo, converted with String.valueOf, to slot 8, reading the
 * value when the task runs.
 */
package com.igexin.push.core.db;

import com.igexin.push.core.Config;
import com.igexin.push.database.DbTask;

class ReportSdkTask extends DbTask {

    final DbManager owner;

    ReportSdkTask(DbManager manager) {
        super();
        this.owner = manager;
    }

    @Override
    public void execute() {
        DbManager.getInstance().putString(this.db, 8, String.valueOf(Config.sdkInfo));
    }
}
