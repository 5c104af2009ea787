package com.igexin.push.core.db;

import com.igexin.push.core.Config;
import com.igexin.push.database.DbTask;
import com.igexin.push.util.DeviceUtils;

class RefreshDeviceIdTask extends DbTask {

	final DbManager owner;

	RefreshDeviceIdTask(DbManager manager) {
		super();
		this.owner = manager;
	}

	@Override
	public void execute() {
		// The id is read from Config when the task runs, not when it is queued.
		DbManager.getInstance().putString(this.db, 2, Config.deviceId);
		String storedId = DeviceUtils.readDeviceId();
		// rewrite the stored id when it is missing or too short
		if(storedId == null || storedId.length() <= 5) {
			DeviceUtils.saveDeviceId();
		}

	}
}
