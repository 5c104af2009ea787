/*
 * Queued task that writes Config.model, converted with String.valueOf, to slot 11, reading the
 * value when the task runs.
 */
package com.igexin.push.core.db;

import com.igexin.push.core.Config;
import com.igexin.push.database.DbTask;

class ReportModelTask extends DbTask {

	final DbManager owner;

	ReportModelTask(DbManager manager) {
		super();
		this.owner = manager;
	}

	@Override
	public void execute() {
		DbManager.getInstance().putString(this.db, 11, String.valueOf(Config.model));
	}
}
