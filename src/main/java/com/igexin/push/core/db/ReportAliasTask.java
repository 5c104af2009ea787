/*
 * Queued task that encodes the given string with the owner's encodeValue and writes the bytes to
 * slot 30 through the manager singleton.
 */
package com.igexin.push.core.db;

import com.igexin.push.database.DbTask;

class ReportAliasTask extends DbTask {

	final DbManager owner;
	final String value;

	ReportAliasTask(DbManager manager, String value) {
		super();
		this.owner = manager;
		this.value = value;
	}

	@Override
	public void execute() {
		DbManager.getInstance().putBytes(this.db, 30, this.owner.encodeValue(this.value));
	}
}
