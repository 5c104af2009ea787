/*
 * Queued task that encodes the given string with the owner's encodeValue and writes the bytes to
 * slot 23 through the manager singleton.
 */
package com.igexin.push.core.db;

import com.igexin.push.database.DbTask;

class ReportClientIdTask extends DbTask {

	final DbManager owner;
	final String value;

	ReportClientIdTask(DbManager manager, String value) {
		super();
		this.owner = manager;
		this.value = value;
	}

	@Override
	public void execute() {
		DbManager.getInstance().putBytes(this.db, 23, this.owner.encodeValue(this.value));
	}
}
