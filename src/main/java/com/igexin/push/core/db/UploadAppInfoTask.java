/*
 * Queued task that stores two values and then calls DeviceUtils.persist. Config.appInfoId is
 * turned into text, its default-charset bytes are encrypted, and the result goes to slot 1.
 * Config.appInfo is encoded by the owner and goes to slot 20.
 */
package com.igexin.push.core.db;

import com.igexin.push.core.Config;
import com.igexin.push.database.DbTask;
import com.igexin.push.util.DeviceUtils;
import com.igexin.push.util.EncryptUtils;

class UploadAppInfoTask extends DbTask {

	final DbManager owner;

	UploadAppInfoTask(DbManager manager) {
		super();
		this.owner = manager;
	}

	@Override
	public void execute() {
		DbManager.getInstance().putBytes(this.db, 1, EncryptUtils.encrypt(String.valueOf(Config.appInfoId).getBytes()));
		DbManager.getInstance().putBytes(this.db, 20, this.owner.encodeValue(Config.appInfo));
		DeviceUtils.persist();
	}
}
