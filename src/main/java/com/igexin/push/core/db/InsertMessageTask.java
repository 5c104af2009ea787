/*
 * Queued database task that writes one message row, built by MessageStore, into the ral table.
 */
package com.igexin.push.core.db;

import android.content.ContentValues;

import com.igexin.push.database.DbTask;

class InsertMessageTask extends DbTask {

	final MessageStore owner;

	InsertMessageTask(MessageStore store, ContentValues values) {
		super(values);
		this.owner = store;
	}

	@Override
	public void execute() {
		// Replace instead of insert, so a row that conflicts on a unique key is overwritten rather
		// than rejected.
		this.db.replace("ral", null, this.contentValues);
	}
}
