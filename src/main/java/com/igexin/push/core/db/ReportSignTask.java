/*
 * Queued task that writes Config.sign, converted with String.valueOf, to slot 15, reading the
 * value when the task runs.
 */
package com.igexin.push.core.db;

import com.igexin.push.core.Config;
import com.igexin.push.database.DbTask;

class ReportSignTask extends DbTask {

	final DbManager owner;

	ReportSignTask(DbManager manager) {
		super();
		this.owner = manager;
	}

	@Override
	public void execute() {
		DbManager.getInstance().putString(this.db, 15, String.valueOf(Config.sign));
	}
}
