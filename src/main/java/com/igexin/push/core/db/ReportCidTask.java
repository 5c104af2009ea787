/*
 * Queued task that encodes the given string with the owner's encodeValue and writes the bytes to
 * slot 22 through the manager singleton.
 */
package com.igexin.push.core.db;

import com.igexin.push.database.DbTask;

class ReportCidTask extends DbTask {

	final DbManager owner;
	final String value;

	ReportCidTask(DbManager manager, String value) {
		super();
		this.owner = manager;
		this.value = value;
	}

	@Override
	public void execute() {
		DbManager.getInstance().putBytes(this.db, 22, this.owner.encodeValue(this.value));
	}
}
