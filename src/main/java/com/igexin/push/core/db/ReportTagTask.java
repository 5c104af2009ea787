/*
 * Queued task that encodes the given string with the owner's encodeValue and writes the bytes to
 * slot 31. The encoding comes from the owner, while the write goes through the singleton.
 */
package com.igexin.push.core.db;

import com.igexin.push.database.DbTask;

class ReportTagTask extends DbTask {

    final DbManager owner;
    final String value;

    ReportTagTask(DbManager manager, String value) {
        super();
        this.owner = manager;
        this.value = value;
    }

    @Override
    public void execute() {
        DbManager.getInstance().putBytes(this.db, 31, this.owner.encodeValue(this.value));
    }
}
