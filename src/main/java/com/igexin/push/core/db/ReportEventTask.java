/*
 * Queued task that writes the Config.eventData string to slot 46, reading it when the task runs
 * rather than when it is queued.
 */
package com.igexin.push.core.db;

import com.igexin.push.core.Config;
import com.igexin.push.database.DbTask;

class ReportEventTask extends DbTask {

    final DbManager owner;

    ReportEventTask(DbManager manager) {
        super();
        this.owner = manager;
    }

    @Override
    public void execute() {
        DbManager.getInstance().putString(this.db, 46, Config.eventData);
    }
}
