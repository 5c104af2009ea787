/*
 * Queued task that stores the long it was given as decimal text in slot 21. Example: 1500 is
 * stored as the string 1500.
 */
package com.igexin.push.core.db;

import com.igexin.push.database.DbTask;

class ReportTimestampTask extends DbTask {

    final DbManager owner;
    final long value;

    ReportTimestampTask(DbManager manager, long value) {
        super();
        this.owner = manager;
        this.value = value;
    }

    @Override
    public void execute() {
        DbManager.getInstance().putString(this.db, 21, String.valueOf(this.value));
    }
}
