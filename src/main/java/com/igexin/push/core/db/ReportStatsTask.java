/*
 * Queued task that writes the Config.statsData string to slot 48, reading it when the task runs.
 */
package com.igexin.push.core.db;

import com.igexin.push.core.Config;
import com.igexin.push.database.DbTask;

class ReportStatsTask extends DbTask {

	final DbManager owner;

	ReportStatsTask(DbManager manager) {
		super();
		this.owner = manager;
	}

	@Override
	public void execute() {
		DbManager.getInstance().putString(this.db, 48, Config.statsData);
	}
}
