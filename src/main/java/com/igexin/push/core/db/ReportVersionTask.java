/*
 * Queued task that writes Config.version, converted with String.valueOf, to slot 16, reading the
 * value when the task runs.
 */
package com.igexin.push.core.db;

import com.igexin.push.core.Config;
import com.igexin.push.database.DbTask;

class ReportVersionTask extends DbTask {

	final DbManager owner;

	ReportVersionTask(DbManager manager) {
		super();
		this.owner = manager;
	}

	@Override
	public void execute() {
		DbManager.getInstance().putString(this.db, 16, String.valueOf(Config.version));
	}
}
