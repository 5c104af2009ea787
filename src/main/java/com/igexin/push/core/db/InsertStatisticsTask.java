/*
 * Queued task that inserts one statistics row into the st table through the shared DataStore
 * helper and then counts the insert on its owning manager.
 */
package com.igexin.push.core.db;

import android.content.ContentValues;

import com.igexin.push.core.DataStore;
import com.igexin.push.database.DbTask;

class InsertStatisticsTask extends DbTask {

	final StatisticsManager owner;
	final ContentValues values;

	InsertStatisticsTask(StatisticsManager manager, ContentValues values) {
		super();
		this.owner = manager;
		this.values = values;
	}

	@Override
	public void execute() {
		// Writes through the DataStore helper, not through this task's own db field.
		DataStore.getInstance().getDbHelper().insert("st", this.values);
		StatisticsManager manager = this.owner;
		// The counter is raised only after insert returns; if insert throws, the count is left
		// unchanged.
		manager.insertCount++;
	}
}
