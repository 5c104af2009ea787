/*
 * Queued task that writes Config.deviceInfo, converted with String.valueOf, to slot 17, reading
 * the value when the task runs.
 */
package com.igexin.push.core.db;

import com.igexin.push.core.Config;
import com.igexin.push.database.DbTask;

class ReportDeviceTask extends DbTask {

    final DbManager owner;

    ReportDeviceTask(DbManager manager) {
        super();
        this.owner = manager;
    }

    @Override
    public void execute() {
        DbManager.getInstance().putString(this.db, 17, String.valueOf(Config.deviceInfo));
    }
}
