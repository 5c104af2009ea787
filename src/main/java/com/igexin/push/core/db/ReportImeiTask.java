/*
 * Queued task that writes Config.imei, converted with String.valueOf, to slot 18, reading the
 * value when the task runs.
 */
package com.igexin.push.core.db;

import com.igexin.push.core.Config;
import com.igexin.push.database.DbTask;

class ReportImeiTask extends DbTask {

	final DbManager owner;

	ReportImeiTask(DbManager manager) {
		super();
		this.owner = manager;
	}

	@Override
	public void execute() {
		DbManager.getInstance().putString(this.db, 18, String.valueOf(Config.imei));
	}
}
