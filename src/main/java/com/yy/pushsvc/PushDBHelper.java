package com.yy.pushsvc;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import com.yy.pushsvc.util.PushLog;

import java.lang.reflect.Method;

public class PushDBHelper extends SQLiteOpenHelper {
	private final static String TAG = "PushDBHelper";
	private static String mDBName = "com.yy.pushsvc.db";
	/**
	 * Every upgrade step from any older version up to this one must exist as a public
	 * onUpgradeNtoN+1 method; raising this value without adding the matching step makes onUpgrade
	 * rebuild the database.
	 */
	private static int mDBVer = 11;
	Context mcontext = null;
	
	public PushDBHelper(Context mcontext) {
		// Context context, String name, CursorFactory factory, int version
		super(mcontext, mDBName, null, mDBVer);
		this.mcontext = mcontext;
	}
	
	/**
	 * Returns false both when the column is absent and when the query fails. tableName is
	 * concatenated into the SQL text, so it must be a plain table name.
	 */
	private boolean checkColumnExist(SQLiteDatabase db, String tableName  , String columnName){  
        boolean result = false ;  
        Cursor cursor = null ;  
        try{  
            // LIMIT 0 returns no rows but still exposes the column names, which is all
            // getColumnIndex needs.
            cursor = db.rawQuery( "SELECT * FROM " + tableName + " LIMIT 0", null );  
             //getColumnIndex gives us the index (0 to ...) of the column - otherwise we get a -1  
            if( cursor != null && cursor.getColumnIndex(columnName) != -1 ){  
                result = true ;  
            }  
        }catch (Exception e){  
            PushLog.inst().log("PushDBHelper.checkColumnExists... error" + e.getMessage()) ;  
            PushInfoCollector.instance().dbErrorHappened();
       }finally{  
            if (null != cursor && !cursor.isClosed()){  
                cursor.close();
            }  
       }  
      
        return  result ;  
    }
	
	/**
	 * A null name or any query error yields false. In rebuildDB, a false result only skips that
	 * table's drop.
	 */
	public boolean isTableExist(SQLiteDatabase db, String tableName) {
		boolean isExist = false;
		if (tableName != null) {
			String sql = "select count(*) as c from sqlite_master where type ='table' and name = ?";
			Cursor cursor = null;
			try {
				// The name is bound as a parameter and trimmed, so surrounding spaces do not
				// affect the match.
				cursor = db.rawQuery(sql, new String[] { tableName.trim() });
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						isExist = true;
					}
				}
			} catch (Exception e) {
				PushLog.inst().log(
						"PushDBHelper.isTableExist... error"
								+ e.getMessage());
				PushInfoCollector.instance().dbErrorHappened();
			} finally {
				if (null != cursor && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		
		return isExist;
	}
	
	// returns 1 if the table is empty, 0 if it has rows, -1 on error
	private int isTableEmpty(String tableName) {
		int result = -1;
		SQLiteDatabase db = null;
		if (tableName != null) {
			Cursor cursor = null;
			try {
				db = getWritableDatabase();
				if (db == null) {
					return result;
				}
				// tableName is concatenated into the SQL, so it must be a plain table name. Only
				// SQLException is caught here.
				String sql = "SELECT count(*) FROM " + tableName;
				cursor = db.rawQuery(sql, null);
				if (cursor != null && cursor.moveToNext()) {
					// The result column is named after the expression text, so the lookup must use
					// exactly "count(*)".
					int index = cursor.getColumnIndex("count(*)");
					if (index != -1) {
						int count = cursor.getInt(index);
						if (count == 0) {
							result = 1;
						} else if (count > 0){
							result = 0;
						}
					} else {
						PushLog.inst().log("PushDBHelper.isTableEmpty invalid index=" + index);
					}
				} else {
					// If no row comes back, the table is treated as empty rather than as an error.
					result = 1; //is empty
					PushLog.inst().log("PushDBHelper.isTableEmpty is empty");
				}
			} catch (SQLException e) {
				PushLog.inst().log(
						"PushDBHelper.isTableEmpty can not open db for writeable: "
								+ e.toString());
				PushInfoCollector.instance().dbErrorHappened();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return result;
	}
	
	/**
	 * Drops each known table that exists, then recreates all 16 with the same layout as onCreate.
	 * Any table added to onCreate must also be added to both lists here, or a rebuild leaves it
	 * missing or stale.
	 */
	private void rebuildDB(SQLiteDatabase db) {
		PushLog.inst().log("PushDBHelper.rebuildDB");
		if (isTableExist(db, "push_info")) {
			db.execSQL("drop table push_info;");
		}
		if (isTableExist(db, "push_ctl_info")) {
			db.execSQL("drop table push_ctl_info;");
		}
		if (isTableExist(db, "push_jni_watcher")) {
			db.execSQL("drop table push_jni_watcher;");
		}
		if (isTableExist(db, "push_account_info")) {
			db.execSQL("drop table push_account_info;");
		}
		if (isTableExist(db, "push_msg")) {
			db.execSQL("drop table push_msg;");
		}
		if (isTableExist(db, "push_start_info")) {
			db.execSQL("drop table push_start_info;");
		}
		if (isTableExist(db, "push_receivers")) {
			db.execSQL("drop table push_receivers;");
		}
		if (isTableExist(db, "push_ctl_info_from_server")) {
			db.execSQL("drop table push_ctl_info_from_server;");
		}
		if (isTableExist(db, "push_svc_alive_time_table")) {
			db.execSQL("drop table push_svc_alive_time_table;");
		}
		if (isTableExist(db, "push_svc_net_time_table")) {
			db.execSQL("drop table push_svc_net_time_table;");
		}
		if (isTableExist(db, "push_svc_tcp_time_table")) {
			db.execSQL("drop table push_svc_tcp_time_table;");
		}
		if (isTableExist(db, "app_running_status_table")) {
			db.execSQL("drop table app_running_status_table;");
		}
		if (isTableExist(db, "app_net_access_table")) {
			db.execSQL("drop table app_net_access_table;");
		}
		if (isTableExist(db, "push_cmd_time_table")) {
			db.execSQL("drop table push_cmd_time_table;");
		}
		if (isTableExist(db, "str_2_str_table")) {
			db.execSQL("drop table str_2_str_table;");
		}
		if (isTableExist(db, "push_account_bind_token")) {
			db.execSQL("drop table push_account_bind_token;");
		}
		db.execSQL("create table push_info(token varchar(64), deviceid varchar(64), mac varchar(64));"); //1
		db.execSQL("create table push_ctl_info(test integer);"); //2
		db.execSQL("create table push_jni_watcher(pid integer);"); //3
		db.execSQL("create table push_account_info(appid integer primary key, account varchar(64), ticket varchar(64), multi bit, appver varchar(64), thirdpartytoken varchar(64), umengtoken varchar(64));"); //4
		db.execSQL("create table push_msg(id integer primary key autoincrement, msg_id long, msg_body varchar(4096), state long, msgflag bit);"); //5
		db.execSQL("create table push_start_info(start_time long, times integer);"); //6
		db.execSQL("create table push_receivers(id integer primary key autoincrement, pkg_name varchar(128), class_name varchar(128));"); //7
		db.execSQL("create table push_ctl_info_from_server(version integer, stop integer, not_restart integer, no_crash_report integer);"); //8
		db.execSQL("create table push_svc_alive_time_table(id integer primary key autoincrement, start long, end long);"); //9
		db.execSQL("create table push_svc_net_time_table(id integer primary key autoincrement, type integer, start long, end long);"); //10
		//svc's tcp link state connected, disconnect
		db.execSQL("create table push_svc_tcp_time_table(id integer primary key autoincrement, tcp_connected integer, start long, end long);"); //11
		db.execSQL("create table app_running_status_table(id integer primary key autoincrement, status integer, start long, end long);"); //12
		db.execSQL("create table app_net_access_table(id integer primary key autoincrement, status integer, time long);"); //13
		//recv push cmd time stamp
		db.execSQL("create table push_cmd_time_table(cmd varchar(64) primary key, cmd_key long, time long);"); //14
		//general key val table
		db.execSQL("create table str_2_str_table(id integer primary key autoincrement, key_str varchar(128), val_str varchar(128));"); //15
		//recv account bind tokens
		db.execSQL("create table push_account_bind_token(account varchar(64));"); //16
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		PushLog.inst().log("PushDBHelper.onCreate ver=" + mDBVer);
		// Errors are only logged and reported; onCreate still returns normally, so tables created
		// before the failing statement are kept.
		try {
			db.execSQL("create table push_info(token varchar(64), deviceid varchar(64), mac varchar(64));"); //1
			db.execSQL("create table push_ctl_info(test integer);"); //2
			db.execSQL("create table push_jni_watcher(pid integer);"); //3
			db.execSQL("create table push_account_info(appid integer primary key, account varchar(64), ticket varchar(64), multi bit, appver varchar(64), thirdpartytoken varchar(64), umengtoken varchar(64));"); //4
			db.execSQL("create table push_msg(id integer primary key autoincrement, msg_id long, msg_body varchar(4096), state long, msgflag bit);"); //5
			db.execSQL("create table push_start_info(start_time long, times integer);"); //6
			db.execSQL("create table push_receivers(id integer primary key autoincrement, pkg_name varchar(128), class_name varchar(128));"); //7
			db.execSQL("create table push_ctl_info_from_server(version integer, stop integer, not_restart integer, no_crash_report integer);"); //8
			db.execSQL("create table push_svc_alive_time_table(id integer primary key autoincrement, start long, end long);"); //9
			db.execSQL("create table push_svc_net_time_table(id integer primary key autoincrement, type integer, start long, end long);"); //10
			//svc's tcp link state connected, disconnect
			db.execSQL("create table push_svc_tcp_time_table(id integer primary key autoincrement, tcp_connected integer, start long, end long);"); //11
			db.execSQL("create table app_running_status_table(id integer primary key autoincrement, status integer, start long, end long);"); //12
			db.execSQL("create table app_net_access_table(id integer primary key autoincrement, status integer, time long);"); //13
			//recv push cmd time stamp
			db.execSQL("create table push_cmd_time_table(cmd varchar(64) primary key, cmd_key long, time long);"); //14
			//general key val table
			db.execSQL("create table str_2_str_table(id integer primary key autoincrement, key_str varchar(128), val_str varchar(128));"); //15
			//recv account bind tokens
			db.execSQL("create table push_account_bind_token(account varchar(64));"); //16
		} catch (SQLException e) {
			PushLog.inst().log(
					"PushDBHelper.onCreate can not create db error: "
							+ e.toString());
			PushInfoCollector.instance().dbErrorHappened();
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		PushLog.inst().log(
				"PushDBHelper.onUpgrade oldVer=" + oldVersion + ", newVer="
						+ newVersion);
		// runs onUpgradeNtoN+1 step by step; any failed step rebuilds the whole db
		for (int i = oldVersion; i < newVersion; i++) {
			// The step is found by name, so each step must be public, named exactly
			// onUpgrade<i>to<i+1>, and take one SQLiteDatabase. For example, going from 8 to 11
			// runs onUpgrade8to9, then onUpgrade9to10, then onUpgrade10to11.
			String method_name = "onUpgrade" + i + "to" + (i + 1);
			try {
				Method method = this.getClass().getMethod(method_name,
						new Class[] { SQLiteDatabase.class });
				// A step returning false, a missing step or a thrown exception drops and recreates
				// every table, losing all stored data. The loop then stops, because the rebuilt
				// schema is already at the newest layout.
				if ((Boolean) method.invoke(this, db)) {
					continue;
				} else {
					rebuildDB(db);
					break;
				}
			} catch (Exception e) {
				PushLog.inst().log(
						"PushDBHelper.onUpgrade oldVer=" + oldVersion
								+ ", newVer=" + newVersion + "err="
								+ e.toString());
				rebuildDB(db);
				break;
			}
		}
	}
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			PushLog.inst().log(
					"PushDBHelper.onDowngrade oldVer=" + oldVersion
							+ ", newVer=" + newVersion);
		} catch (SQLException e) {
			PushLog.inst().log("can not drop db, error=" + e.toString());
			PushInfoCollector.instance().dbErrorHappened();
		}
	}
	
	public boolean onUpgrade1to2(SQLiteDatabase db) {
		PushLog.inst().log("PushDBHelper.onUpgrade1to2");
		try {
			// Both columns are added in sequence. If the second alter fails after the first
			// succeeded, the step returns false and the database is rebuilt.
			db.execSQL("alter table push_msg add msg_body varchar(4096);");
			db.execSQL("alter table push_msg add state long;");
		} catch (SQLException e) {
			PushLog.inst().log(
					"PushDBHelper.onUpgrade1to2 can not alert db "
							+ e.toString());
			PushInfoCollector.instance().dbErrorHappened();
			return false;
		}
		return true;
	}

	public boolean onUpgrade2to3(SQLiteDatabase db) {
		PushLog.inst().log("PushDBHelper.onUpgrade2to3");
		try {
			if (isTableExist(db, "push_info")) {
				// Columns are checked before altering, so this step also succeeds on a push_info
				// that already has them.
				if (!checkColumnExist(db, "push_info", "deviceid")) {
					db.execSQL("alter table push_info add deviceid varchar(64);");
				} else {
					PushLog.inst().log("PushDBHelper.onUpgrade2to3 deviceid has deviceid");
				}
				if (!checkColumnExist(db, "push_info", "mac")) {
					db.execSQL("alter table push_info add mac varchar(64);");
				} else {
					PushLog.inst().log("PushDBHelper.onUpgrade2to3 deviceid has mac");
				}
			} else {
				db.execSQL("create table if not exists push_info(token varchar(64), deviceid varchar(64), mac varchar(64));");
			}
			db.execSQL("create table if not exists push_ctl_info(test integer);");
			db.execSQL("create table if not exists push_jni_watcher(pid integer);");
		} catch (SQLException e) {
			PushLog.inst().log(
					"PushDBHelper.onUpgrade2to3 can not alert db "
							+ e.toString());
			PushInfoCollector.instance().dbErrorHappened();
			return false;
		}
		return true;
	}

	public boolean onUpgrade3to4(SQLiteDatabase db) {
		PushLog.inst().log("PushDBHelper.onUpgrade3to4");
		try {
			db.execSQL("create table if not exists push_start_info(start_time long, times integer);");
		} catch (SQLException e) {
			PushLog.inst().log(
					"PushDBHelper.onUpgrade3to4 can not alert db "
							+ e.toString());
			PushInfoCollector.instance().dbErrorHappened();
			return false;
		}
		return true;
	}

	public boolean onUpgrade4to5(SQLiteDatabase db) {
		PushLog.inst().log("PushDBHelper.onUpgrade4to5");
		try {
			db.execSQL("create table if not exists push_receivers(id integer primary key autoincrement, pkg_name varchar(128), class_name varchar(128));");
		} catch (SQLException e) {
			PushLog.inst().log(
					"PushDBHelper.onUpgrade4to5 can not alert db "
							+ e.toString());
			PushInfoCollector.instance().dbErrorHappened();
			return false;
		}
		return true;
	}

	public boolean onUpgrade5to6(SQLiteDatabase db) {
		PushLog.inst().log("PushDBHelper.onUpgrade5to6");
		try {
			db.execSQL("create table if not exists push_ctl_info_from_server(version integer, stop integer, not_restart integer, no_crash_report integer);");
		} catch (SQLException e) {
			PushLog.inst().log(
					"PushDBHelper.onUpgrade5to6 can not alert db "
							+ e.toString());
			PushInfoCollector.instance().dbErrorHappened();
			return false;
		}
		return true;
	}

	public boolean onUpgrade6to7(SQLiteDatabase db) {
		PushLog.inst().log("PushDBHelper.onUpgrade6to7");
		try {
			// These are plain creates, so any table that already exists makes the step fail and
			// triggers a full rebuild.
			db.execSQL("create table push_svc_alive_time_table(id integer primary key autoincrement, long start, long end);");
			db.execSQL("create table push_svc_net_time_table(id integer primary key autoincrement, type integer, start long, end long);");
			db.execSQL("create table push_svc_tcp_time_table(id integer primary key autoincrement, tcp_connected integer, start long, end long);");
			db.execSQL("create table app_running_status_table(id integer primary key autoincrement, status integer, start long, end long);");
		} catch (SQLException e) {
			PushLog.inst().log(
					"PushDBHelper.onUpgrade6to7 can not alert db "
							+ e.toString());
			PushInfoCollector.instance().dbErrorHappened();
			return false;
		}
		return true;
	}
	
	public boolean onUpgrade7to8(SQLiteDatabase db) {
		PushLog.inst().log("PushDBHelper.onUpgrade7to8");
		try {
			// This is a plain create, so an existing str_2_str_table makes the step fail and
			// triggers a full rebuild.
			db.execSQL("create table str_2_str_table(id integer primary key autoincrement, key_str varchar(128), val_str varchar(128));");
		} catch (SQLException e) {
			PushLog.inst().log(
					"PushDBHelper.onUpgrade7to8 can not alert db "
							+ e.toString());
			PushInfoCollector.instance().dbErrorHappened();
			return false;
		}
		return true;
	}
	
	//msg add msgflag column
	public boolean onUpgrade8to9(SQLiteDatabase db) {
		PushLog.inst().log("PushDBHelper.onUpgrade8to9");
		try {
			// SQLite rejects adding a column that already exists, so rerunning this step on an
			// upgraded table fails and triggers a rebuild.
			db.execSQL("alter table push_msg add msgflag bit;");
		} catch (SQLException e) {
			PushLog.inst().log("PushDBHelper.onUpgrade8to9 can not alert db "
					+ e.toString());
			PushInfoCollector.instance().dbErrorHappened();
			return false;
		}
		return true;
	}
	
	public boolean onUpgrade9to10(SQLiteDatabase db) {
		PushLog.inst().log("PushDBHelper.onUpgrade9to10");
		try {
			db.execSQL("create table push_account_bind_token(account varchar(64));");
		} catch (SQLException e) {
			PushLog.inst().log("PushDBHelper.onUpgrade9to10 can not alert db "
					+ e.toString());
			PushInfoCollector.instance().dbErrorHappened();
			return false;
		}
		return true;
	}
	
	public boolean onUpgrade10to11(SQLiteDatabase db) {
		PushLog.inst().log("PushDBHelper.onUpgrade10to11");
		try {
			// The four columns are added one by one. A failure partway returns false, and the
			// whole database is rebuilt.
			db.execSQL("alter table push_account_info add multi bit;");
			db.execSQL("alter table push_account_info add appver varchar(64);");
			db.execSQL("alter table push_account_info add thirdpartytoken varchar(64);");
			db.execSQL("alter table push_account_info add umengtoken varchar(64);");
		} catch (SQLException e) {
			PushLog.inst().log("PushDBHelper.onUpgrade10to11 can not alert db "
					+ e.toString());
			PushInfoCollector.instance().dbErrorHappened();
			return false;
		}
		return true;
	}
	
	public boolean getTestFlagFromDB() {
		boolean result = false;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = getReadableDatabase();
			if (db == null) {
				return result;
			}
			// Only the first row is read. An empty table leaves test at -1, which reads as false.
			c = db.query("push_ctl_info", null, null, null, null, null, null);
			int test = -1;
			if (c.moveToFirst()) {
				int test_index = c.getColumnIndex("test");
				test = c.getInt(test_index);
			}
			// Only a stored value of exactly 1 counts as set.
			result = (test == 1);
		} catch (SQLException e) {
			PushLog.inst().log(
					"PushDBHelper.getTestFlagFromDB can not open db for readable: "
							+ e.toString());
			PushInfoCollector.instance().dbErrorHappened();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return result;
	}
	
	public boolean saveTestFlagToDB(boolean logOpen) {
		boolean result = false;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			if (db != null) {
				PushLog.inst().log("PushService saveTestFlagToDB save=" + logOpen);
				// Deleting before inserting keeps at most one row in push_ctl_info, which is the
				// row getTestFlagFromDB reads.
				db.delete("push_ctl_info", null, null);
				ContentValues contentValues = new ContentValues();
				// The flag is stored as 1 for true and 0 for false, matching the test == 1 check
				// on read.
				contentValues.put("test", (logOpen ? 1 : 0));
				if (db.insert("push_ctl_info", null, contentValues) < 0) {
					PushLog.inst().log(
							"PushDBHelper.saveTestFlagToDB failed on saving to db");
				} else {
					PushLog.inst().log("PushDBHelper.saveTestFlagToDB successfully save to db");
					result = true;
				}
			}
		} catch (SQLiteException e) {
			PushLog.inst().log(
					"PushDBHelper.saveTestFlagToDB can not open db for writeable: "
							+ e.toString());
			PushInfoCollector.instance().dbErrorHappened();
		}
		return result;
	}

	/**
	 * Returns -1 when no pid is stored, when the table is empty, or when the query fails.
	 */
	public int getJNIWatcherPidFromDB() {
		int pid = -1;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = getReadableDatabase();
			if (db == null) {
				return pid;
			}
			c = db.query("push_jni_watcher", null, null, null, null, null, null);
			if (c.moveToFirst()) {
				int pidIdx = c.getColumnIndex("pid");
				pid = c.getInt(pidIdx);
			}
		} catch (SQLException e) {
			PushLog.inst().log(
					"PushDBHelper.getJNIWatcherPidFromDB can not open db for readable: "
							+ e.toString());
			PushInfoCollector.instance().dbErrorHappened();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return pid;
	}

	public boolean saveJNIWatcherPidToDB(int pid) {
		boolean result = false;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			if (db != null) {
				// The table is cleared before every save so it never holds more than one pid. A
				// negative pid therefore leaves it empty.
				db.delete("push_jni_watcher", null, null);
				if (pid < 0) {
					// a negative pid only clears the stored one
					result = true;
					return result;
				}
				
				ContentValues contentValues = new ContentValues();
				contentValues.put("pid", pid);
				if (db.insert("push_jni_watcher", null, contentValues) < 0) {
					PushLog.inst().log(
							"PushDBHelper.saveJNIWatcherPidToDB failed on saving to db");
				} else {
					PushLog.inst()
							.log("PushDBHelper.saveJNIWatcherPidToDB successfully save to db");
					result = true;
				}
			}
		} catch (SQLiteException e) {
			PushLog.inst().log(
					"PushDBHelper.saveJNIWatcherPidToDB can not open db for writeable: "
							+ e.toString());
			PushInfoCollector.instance().dbErrorHappened();
		}
		return result;
	}
}
