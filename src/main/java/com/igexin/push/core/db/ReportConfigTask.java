/*
 * Queued task that writes Config.configValue as text to slot 32, reading the value when the task
 * runs.
 */
package com.igexin.push.core.db;

import com.igexin.push.core.Config;
import com.igexin.push.database.DbTask;

class ReportConfigTask extends DbTask {

	final DbManager owner;

	ReportConfigTask(DbManager manager) {
		super();
		this.owner = manager;
	}

	@Override
	public void execute() {
		DbManager.getInstance().putString(this.db, 32, String.valueOf(Config.configValue));
	}
}
