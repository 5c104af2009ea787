/*
 * Three hooks that each receive an open SQLite database, one each for the create, upgrade and
 * refresh phases.
 */
package com.igexin.push.core.db;

import android.database.sqlite.SQLiteDatabase;

public interface DbCallback {

	void onCreate(SQLiteDatabase database);

	void onUpgrade(SQLiteDatabase database);

	void onRefresh(SQLiteDatabase database);
}
