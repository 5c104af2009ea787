/*
 * Queued task that runs the owning manager's refresh hook on this task's database and then calls
 * DeviceUtils.persist.
 */
package com.igexin.push.core.db;

import com.igexin.push.database.DbTask;
import com.igexin.push.util.DeviceUtils;

class RefreshTablesTask extends DbTask {

	final DbManager owner;

	RefreshTablesTask(DbManager manager) {
		super();
		this.owner = manager;
	}

	@Override
	public void execute() {
		this.owner.onRefresh(this.db);
		DeviceUtils.persist();
	}
}
