/*
 * Queued task that writes Config.appList to slot 13, reading it when the task runs rather than
 * when it is created.
 */
package com.igexin.push.core.db;

import com.igexin.push.core.Config;
import com.igexin.push.database.DbTask;

class ReportAppListTask extends DbTask {

	final DbManager owner;

	ReportAppListTask(DbManager manager) {
		super();
		this.owner = manager;
	}

	@Override
	public void execute() {
		DbManager.getInstance().putString(this.db, 13, Config.appList);
	}
}
