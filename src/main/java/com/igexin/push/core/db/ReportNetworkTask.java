/*
 * Queued task that writes Config.networkType as text to slot 12, reading the value when the task
 * runs.
 */
package com.igexin.push.core.db;

import com.igexin.push.core.Config;
import com.igexin.push.database.DbTask;

class ReportNetworkTask extends DbTask {

	final DbManager owner;

	ReportNetworkTask(DbManager manager) {
		super();
		this.owner = manager;
	}

	@Override
	public void execute() {
		DbManager.getInstance().putString(this.db, 12, String.valueOf(Config.networkType));
	}
}
