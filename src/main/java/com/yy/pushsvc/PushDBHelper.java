package com.yy.pushsvc;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import com.yy.pushsvc.msg.PushMessage;
import com.yy.pushsvc.msg.RegPushAppV2Req;
import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.PushTimeCalculator;
import com.yy.pushsvc.util.StringUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Constructing this class opens no database. The first getReadableDatabase or getWritableDatabase
 * call opens the file and, depending on its stored version, runs onCreate, onUpgrade or
 * onDowngrade before the query that asked for it goes on. Every public accessor below opens the
 * database itself, so callers only see a SQLiteDatabase inside the schema callbacks.
 */
public class PushDBHelper extends SQLiteOpenHelper {
	private final static String TAG = "PushDBHelper";
	/**
	 * File name handed to SQLiteOpenHelper. A different name would open a separate, empty database
	 * and leave the old file's data unread.
	 */
	private static String mDBName = "com.yy.pushsvc.db";
	/**
	 * Schema version handed to SQLiteOpenHelper. onUpgrade looks up one public step method per
	 * version by name, so raising this to 12 needs a public boolean
	 * onUpgrade11to12(SQLiteDatabase). Without that method getMethod throws, and the whole
	 * database is rebuilt, which loses every stored row.
	 */
	private static int mDBVer = 11;
	/**
	 * Read only by recordMsg, which passes it to AppPackageUtil.getAppKey to compare a message's
	 * app key with this app's own key.
	 */
	Context mcontext = null;
	
	/**
	 * Passes a null CursorFactory, so queries use the default cursor class.
	 */
	public PushDBHelper(Context mcontext) {
		// Context context, String name, CursorFactory factory, int version
		super(mcontext, mDBName, null, mDBVer);
		this.mcontext = mcontext;
	}
	
	/**
	 * Answers whether tableName has columnName by asking for the column list of an empty result.
	 * tableName is concatenated into the SQL text, so it must be a literal table name, such as the
	 * one onUpgrade2to3 passes. Any exception is logged and reported and the answer becomes false,
	 * which makes onUpgrade2to3 go on to try the ALTER TABLE.
	 */
	private boolean checkColumnExist(SQLiteDatabase db, String tableName  , String columnName){  
        boolean result = false ;  
        Cursor cursor = null ;  
        try{  
            // LIMIT 0 returns no rows, but the cursor still carries the table's column names, and
            // that is all getColumnIndex needs.
            cursor = db.rawQuery( "SELECT * FROM " + tableName + " LIMIT 0", null );  
             //getColumnIndex gives us the index (0 to ...) of the column - otherwise we get a -1  
            if( cursor != null && cursor.getColumnIndex(columnName) != -1 ){  
                result = true ;  
            }  
        }catch (Exception e){  
            PushLog.inst().log("PushDBHelper.checkColumnExists... error" + e.getMessage()) ;  
            PushInfoCollector.instance().dbErrorHappened();
       }finally{  
            // The cursor is closed on every path, and the null check covers the case where
            // rawQuery threw before a cursor existed.
            if (null != cursor && !cursor.isClosed()){  
                cursor.close();
            }  
       }  
      
        return  result ;  
    }
	
	/**
	 * Looks the name up in sqlite_master, SQLite's catalog of schema objects. The filter on type
	 * 'table' keeps an index or view with the same name from counting. The name is trimmed and
	 * bound as a parameter, and a null name returns false without touching the database.
	 * rebuildDB, onUpgrade2to3 and rebuildStateCollectionData use it to decide whether a DROP,
	 * ALTER or CREATE is needed.
	 */
	public boolean isTableExist(SQLiteDatabase db, String tableName) {
		boolean isExist = false;
		if (tableName != null) {
			String sql = "select count(*) as c from sqlite_master where type ='table' and name = ?";
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sql, new String[] { tableName.trim() });
				// count(*) always yields exactly one row, so this branch normally runs, and the
				// answer is true for any count above 0.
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
		// Opens the writable database even though it only reads, then counts the rows of
		// tableName. The name is concatenated into the SQL, so callers pass fixed table names; the
		// four public is...Empty methods delegate here. A null tableName skips the query. Example:
		// push_svc_tcp_time_table holding 3 rows gives count 3, so the result is 0.
		int result = -1;
		SQLiteDatabase db = null;
		if (tableName != null) {
			Cursor cursor = null;
			try {
				db = getWritableDatabase();
				if (db == null) {
					return result;
				}
				String sql = "SELECT count(*) FROM " + tableName;
				cursor = db.rawQuery(sql, null);
				if (cursor != null && cursor.moveToNext()) {
					// SQLite names an unaliased expression column after its text, so the result
					// column is literally "count(*)". If that lookup misses, the result stays -1.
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
					// A count query that returns no row is treated as an empty table, not as an
					// error.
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
	 * Drops whichever of the 16 tables exist and recreates them all, so every stored token,
	 * message, receiver, setting and time record is lost. onUpgrade calls it when a step method
	 * returns false, throws or is missing. The statements are not wrapped in a try, so an
	 * SQLException here leaves onUpgrade and reaches whatever code opened the database.
	 */
	private void rebuildDB(SQLiteDatabase db) {
		PushLog.inst().log("PushDBHelper.rebuildDB");
		// Each DROP is guarded by isTableExist because a file from an old version may lack tables
		// that later steps add, and DROP TABLE on a missing table throws.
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
		// These CREATE statements repeat onCreate's text. A column or table added to one must also
		// be added to the other, to the drop list above and to a new upgrade step, or a rebuilt
		// database will differ from a freshly created one.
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

	/**
	 * SQLiteOpenHelper calls this only when the file has no schema yet. It creates the version 11
	 * layout directly, so a fresh install never runs the onUpgrade steps.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		PushLog.inst().log("PushDBHelper.onCreate ver=" + mDBVer);
		try {
			// The statements run in order. If one throws, the tables created before it remain and
			// the ones after it are not created, because the catch below only logs and reports the
			// failure.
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
			// The exception is not rethrown, so SQLiteOpenHelper still records the new version and
			// will not call onCreate again for this file.
			PushLog.inst().log(
					"PushDBHelper.onCreate can not create db error: "
							+ e.toString());
			PushInfoCollector.instance().dbErrorHappened();
		}
	}
	
	/**
	 * Runs every version step between oldVersion and newVersion. Example: upgrading from 8 to 11
	 * calls onUpgrade8to9, onUpgrade9to10 and onUpgrade10to11 in that order. If onUpgrade9to10
	 * returns false, rebuildDB runs and onUpgrade10to11 is never called, because the rebuilt
	 * schema already has the current layout.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		PushLog.inst().log(
				"PushDBHelper.onUpgrade oldVer=" + oldVersion + ", newVer="
						+ newVersion);
		// runs onUpgradeNtoN+1 step by step; any failed step rebuilds the whole db
		for (int i = oldVersion; i < newVersion; i++) {
			// The name must match the step method exactly; for example, i = 10 builds
			// "onUpgrade10to11".
			String method_name = "onUpgrade" + i + "to" + (i + 1);
			try {
				// getMethod finds only public methods, so each step must be public and take
				// exactly one SQLiteDatabase parameter.
				Method method = this.getClass().getMethod(method_name,
						new Class[] { SQLiteDatabase.class });
				// The step's boolean result is unboxed here. true moves on to the next version,
				// and false falls through to a rebuild.
				if ((Boolean) method.invoke(this, db)) {
					continue;
				} else {
					rebuildDB(db);
					break;
				}
			} catch (Exception e) {
				// Reached when a step method is missing (NoSuchMethodException) or when a step
				// throws something it does not catch itself, which invoke wraps in
				// InvocationTargetException. Both cases end in a full rebuild.
				PushLog.inst().log(
						"PushDBHelper.onUpgrade oldVer=" + oldVersion
								+ ", newVer=" + newVersion + "err="
								+ e.toString());
				rebuildDB(db);
				break;
			}
		}
	}
	
	/**
	 * Overriding this replaces SQLiteOpenHelper's default downgrade, which throws. A file written
	 * by a newer version therefore opens here unchanged, and the helper records the lower version.
	 * Tables or columns that the newer version added stay in the file, and the reads here look up
	 * columns by name.
	 */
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
	
	/**
	 * Adds the message body and state columns to push_msg. ALTER TABLE ADD fails if the column
	 * already exists, so a partly upgraded file returns false and onUpgrade rebuilds the whole
	 * database.
	 */
	public boolean onUpgrade1to2(SQLiteDatabase db) {
		PushLog.inst().log("PushDBHelper.onUpgrade1to2");
		try {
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

	/**
	 * Unlike the plain ALTER steps, this one checks each column first. It therefore succeeds
	 * whether push_info lacks deviceid and mac, has one of them, or has both. A missing push_info
	 * is created with all three columns, and the two other tables use IF NOT EXISTS, so the step
	 * can be repeated without error.
	 */
	public boolean onUpgrade2to3(SQLiteDatabase db) {
		PushLog.inst().log("PushDBHelper.onUpgrade2to3");
		try {
			if (isTableExist(db, "push_info")) {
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

	/**
	 * IF NOT EXISTS lets this step succeed even when push_start_info is already present.
	 */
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

	/**
	 * Creates the receiver registry behind addReceiver and getAppReceivers; IF NOT EXISTS lets
	 * this step succeed when the table is already there.
	 */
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

	/**
	 * Creates the table that holds the server control row written by savePushCtlInfoFromServer; IF
	 * NOT EXISTS lets this step succeed when the table is already there.
	 */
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

	/**
	 * Creates the four time tables without IF NOT EXISTS. If any of them already exists, the
	 * SQLException makes the step return false and onUpgrade rebuilds everything. Tables created
	 * before a failing statement are dropped by that rebuild anyway.
	 */
	public boolean onUpgrade6to7(SQLiteDatabase db) {
		PushLog.inst().log("PushDBHelper.onUpgrade6to7");
		try {
			db.execSQL("create table push_svc_alive_time_table(id integer primary key autoincrement, start long, end long);");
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
	
	/**
	 * Creates the key/value table used by hasStrKey, getStrVal and the other StrKey2StrVal
	 * methods. A table that already exists makes this step fail and triggers a rebuild.
	 */
	public boolean onUpgrade7to8(SQLiteDatabase db) {
		PushLog.inst().log("PushDBHelper.onUpgrade7to8");
		try {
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
		// Rows recorded before this step get a NULL msgflag. getUnreportedMsgs reads the flag with
		// getLong and skips only rows whose flag equals 1. The ALTER fails if the column already
		// exists, which returns false and leads to a rebuild.
		PushLog.inst().log("PushDBHelper.onUpgrade8to9");
		try {
			db.execSQL("alter table push_msg add msgflag bit;");
		} catch (SQLException e) {
			PushLog.inst().log("PushDBHelper.onUpgrade8to9 can not alert db "
					+ e.toString());
			PushInfoCollector.instance().dbErrorHappened();
			return false;
		}
		return true;
	}
	
	/**
	 * Creates the table that savePushAccountToPersistence and getAccountFromPersistence use to
	 * hold one bound account name.
	 */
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
	
	/**
	 * Adds the four columns that getPushAccountInfoFromDB reads besides appid, account and ticket.
	 * The ALTERs run one by one. If the third fails, the first two columns stay, the step returns
	 * false and onUpgrade rebuilds everything.
	 */
	public boolean onUpgrade10to11(SQLiteDatabase db) {
		PushLog.inst().log("PushDBHelper.onUpgrade10to11");
		try {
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
	
	/**
	 * Reads the single row that saveTestFlagToDB writes into push_ctl_info. The flag is true only
	 * when the stored value is exactly 1. An empty table leaves test at -1 and a failure leaves
	 * result false, so both read as false.
	 */
	public boolean getTestFlagFromDB() {
		boolean result = false;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = getReadableDatabase();
			if (db == null) {
				return result;
			}
			c = db.query("push_ctl_info", null, null, null, null, null, null);
			int test = -1;
			if (c.moveToFirst()) {
				int test_index = c.getColumnIndex("test");
				test = c.getInt(test_index);
			}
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
	
	/**
	 * Replaces the stored flag. The delete empties push_ctl_info first, so at most one row exists
	 * for getTestFlagFromDB to read. If the insert then fails, the table stays empty and the flag
	 * reads back as false. true is returned only after a successful insert.
	 */
	public boolean saveTestFlagToDB(boolean logOpen) {
		boolean result = false;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			if (db != null) {
				PushLog.inst().log("PushService saveTestFlagToDB save=" + logOpen);
				db.delete("push_ctl_info", null, null);
				ContentValues contentValues = new ContentValues();
				// Stored as 1 or 0 because the reader compares against 1.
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
	 * Returns the pid stored by saveJNIWatcherPidToDB. It returns -1 when none is stored or the
	 * read fails, so -1 means "no known pid" in every case.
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
				// Deleting before inserting keeps push_jni_watcher at one row at most. A failed
				// insert leaves it empty, so the reader falls back to -1.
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

	

	
	



	/**
	 * Returns the token column of the first push_info row. It returns null when the table is
	 * empty, the database cannot be opened or the query throws. push_info is shared with
	 * getPushDeviceInfo and savePushDeviceInfo, so a token written by either save method is
	 * returned here.
	 */
	public String getTokenIDFromPersistence() {
        SQLiteDatabase db=null;
        Cursor cursor=null;
        String token=null;
        
        try {
            db = getReadableDatabase();
            if (null != db) {
                cursor = db.query("push_info", null,null, null, null, null, null);
                // Returning from inside the try still runs the finally block, which closes the
                // cursor.
                if (cursor.moveToFirst() != true) {
                    return null;
                } else {
                    token = cursor.getString(cursor.getColumnIndex("token"));
                }
            }
        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.can not open db for readable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        }
        finally {
            if (null != cursor) cursor.close();
        }
        
        return token;
    }
	
	/**
	 * Empties push_info, so the device id and mac stored in the same row as the token are removed
	 * too. Returns true once the delete ran, whether or not a row existed.
	 */
	public boolean removeTokenIDFromDB() {
        boolean boResult = false;
        SQLiteDatabase db=null;
        
        try {
            db = getWritableDatabase();
            if (null != db) {
                db.delete("push_info", null, null);
                boResult = true;
            }
        } catch (SQLiteException e) {
            PushLog.inst().log("PushDBHelper.removeTokenIDFromDB can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        }
        
        return boResult;
    }

	/**
	 * Replaces push_info's contents with a single row that holds only the token. The deviceid and
	 * mac written by savePushDeviceInfo are discarded, so a later getPushDeviceInfo finds no
	 * stored device id or mac.
	 */
	public boolean saveTokenIDToPersistence(String token) {
        boolean boResult = false;
        SQLiteDatabase db=null;
        
        try {
            db = getWritableDatabase();
            if (null != db) {
                db.delete("push_info", null, null);
                if (null == token) {
                    //because we have delete all socket info, but not add token,
                    //that means save token success
                    boResult = true;
                } else {
                    ContentValues values = new ContentValues();
                    values.put("token", token);
                    if (db.insert("push_info", null, values) < 0) {
                        PushLog.inst().log("PushDBHelper.saveTokenIDToPersistence failed on saving to db");
                    } else {
                        PushLog.inst().log("PushDBHelper.saveTokenIDToPersistence successfully save to db");
                        boResult = true;
                    }
                }
            }
        } catch (SQLiteException e) {
            PushLog.inst().log("PushDBHelper.saveTokenIDToPersistence can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        }
        
        return boResult;
    }

	/**
	 * Reads the first push_info row into a PushDeviceInfo. It returns null when the database
	 * cannot be opened, the table is empty or the query throws. Otherwise it returns a filled
	 * object even if some columns are unset, and callers use isValid to check that it is complete.
	 */
	public PushDeviceInfo getPushDeviceInfo() {
        SQLiteDatabase db=null;
        Cursor cursor=null;
        int tokenCol=-1;
        int deviceCol=-1;
        int macCol=-1;
        PushDeviceInfo info = new PushDeviceInfo();
        
        try {
            db = getReadableDatabase();
            if (null != db) {
                cursor = db.query("push_info", null,null, null, null, null, null);
                if (cursor.moveToFirst() != true) {
                    return null;
                } else {
                    tokenCol = cursor.getColumnIndex("token");
                    info.mToken = cursor.getString(tokenCol);
                    deviceCol = cursor.getColumnIndex("deviceid");
                    // The column lookups are checked, so a table without deviceid or mac yields
                    // null fields instead of a failed read.
                    if (-1 != deviceCol) {
                        // deviceid and mac are read as blobs because savePushDeviceInfo stores
                        // them as byte arrays.
                        info.mDeviceID = cursor.getBlob(deviceCol);
                    } else {
                        info.mDeviceID = null;
                        PushLog.inst().log("PushDBHelper.getPushDeviceInfo invalid deviceid col="+deviceCol);
                    }
                    macCol = cursor.getColumnIndex("mac");
                    if (-1 != macCol) {
                        info.mMac = cursor.getBlob(macCol);
                    } else {
                        info.mMac = null;
                        PushLog.inst().log("PushDBHelper.getPushDeviceInfo invalid mac col="+macCol);
                    }
                }
            } else {
                return null;
            }
        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.getPushDeviceInfo can not open db for readable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            return null;
        }
        finally {
            if (null != cursor) cursor.close();
        }
        
        return info;
    }

	/**
	 * Runs the same delete as removeTokenIDFromDB but returns no result. The token is removed
	 * along with the device info because all three share one row.
	 */
	public void removePushDeviceInfo() {
        SQLiteDatabase db=null;
        
        try {
            db = getWritableDatabase();
            if (null != db) {
                db.delete("push_info", null, null);
            }
        } catch (SQLiteException e) {
            PushLog.inst().log("PushDBHelper.removePushDeviceInfo can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        }
        
        return;
    }

	/**
	 * Writes the token, device id and mac as one row after emptying push_info. The row is all or
	 * nothing: if info or any of its three fields is null, nothing is inserted and true is still
	 * returned. Example: an info with a token and device id but a null mac leaves push_info empty,
	 * so getPushDeviceInfo then returns null.
	 */
	public boolean savePushDeviceInfo(PushDeviceInfo info) {
        boolean boResult = false;
        SQLiteDatabase db=null;
        
        try {
            db = getWritableDatabase();
            if (null != db) {
                db.delete("push_info", null, null);
                if (null==info || info.mToken==null || info.mDeviceID==null || info.mMac==null) {
                    //because we have delete all socket info, but not add token/deviceid/mac,
                    //that means save token/deviceid/mac success
                    boResult = true;
                } else {
                    ContentValues values = new ContentValues();
                    values.put("token", info.mToken);
                    values.put("deviceid", info.mDeviceID);
                    values.put("mac", info.mMac);
                    // A failed insert leaves push_info empty, because the delete above already
                    // ran, and returns false.
                    if (db.insert("push_info", null, values) < 0) {
                        PushLog.inst().log("PushDBHelper.savePushDeviceInfo failed on saving to db");
                    } else {
                        PushLog.inst().log("PushDBHelper.savePushDeviceInfo successfully save to db");
                        boResult = true;
                    }
                }
            }
        } catch (SQLiteException e) {
            PushLog.inst().log("PushDBHelper.savePushDeviceInfo can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        }
        
        return boResult;
    }

	/**
	 * Checks push_msg for any row with this msg_id. The id is appended as a number, so it needs no
	 * quoting. A database failure yields false, so checkMsgValidity then treats the message as
	 * new.
	 */
	public boolean isReduplicateMsg(long msgID) {
    	boolean boResult = false;
        SQLiteDatabase db=null;
        Cursor cursor=null;
        
        try {
            db = getReadableDatabase();
            if (null != db) {
                String whereClause = "msg_id=" + msgID;
                cursor = db.query("push_msg", null, whereClause, null, null, null, null);
                if (cursor.moveToFirst()) {
                    //if cursor can move to first record, we find the same msg_id in db
                    boResult = true;
                } else {
                    boResult = false;
                }
            }
        } catch (SQLiteException e) {
            PushLog.inst().log("PushDBHelper.isReduplicateMsg " + e.getMessage());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (null != cursor) cursor.close();
        }
        
        return boResult;
    }

	/**
	 * Stores a received message id and body with state 1, then trims push_msg. For messages not
	 * marked third party, it compares the message's appKey with the key AppPackageUtil reads for
	 * this context. If the local key is nonzero and the message carries a different nonzero key,
	 * nothing is stored and false is returned. Example: with local key 100, a message key of 200
	 * is rejected, and a key of 0 or 100 is stored.
	 */
	public boolean recordMsg(PushMessage p_msg, boolean isThirdPartyMsg) {
        boolean boResult = false;
        SQLiteDatabase db=null;
        
        try {
            db = getWritableDatabase();
            if (null != db) {
                if (!isThirdPartyMsg) {
	                int appKey = AppPackageUtil.getAppKey(mcontext);
	                if (appKey != 0) {
		                try {
		                	if (p_msg.appKey != appKey && p_msg.appKey != 0) {
		                		PushLog.inst().log("PushDBhelper.recordMsg, msg.appkey is not same with the appkey from androidmanifest.xml");
		                		return false;
		                	}
		                } catch (NumberFormatException e) {
		                    PushLog.inst().log("PushDBhelper.recordMsg"+e.toString());
		                }
	                } 
                }
                ContentValues values = new ContentValues();
                values.put("msg_id", p_msg.msgID);
                values.put("msg_body", p_msg.msgBody);
                // State starts at 1. addMsgState ORs more bits in, clearMsgState clears them, and
                // getUnreportedMsgs reports the rows whose state is nonzero.
                values.put("state", 1L);
                // The boolean is bound as 1 or 0, and getUnreportedMsgs compares against that
                // value to leave third-party messages out.
                values.put("msgflag", isThirdPartyMsg);
                if (db.insert("push_msg", null, values) < 0) {
                    PushLog.inst().log("PushDBHelper.recordMsg failed on saving msgid to db");
                } else {
                    PushLog.inst().log("PushDBHelper.recordMsg successfully save msgid to db, msg from thirdparty = "+isThirdPartyMsg);
                    //keep only the 500 newest messages
                    String sql = "delete from push_msg where (select count(id) from push_msg) > 500 and id in (select id from push_msg order by id desc limit (select count(id) from push_msg) offset 500)";
                    // The subquery sorts ids newest first and skips the first 500 with OFFSET, so
                    // only ids past the 500th are deleted. The count guard makes the statement do
                    // nothing at 500 rows or fewer. Example: after the 503rd row is inserted, the
                    // three smallest ids are removed. The trim runs after each successful insert.
                    db.execSQL(sql);
                    boResult = true;
                }
            }
        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.recordMsg can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        }
        return boResult;
    }

	/**
	 * Writes push_msg to the log as one line, with one id - msg_id - state entry per row.
	 * recordMsg keeps up to 500 rows, so this line can get long. Failures are logged and reported
	 * as elsewhere.
	 */
	public void printReceivedMsgs() {
        SQLiteDatabase db=null;
        Cursor cursor=null;
        String info = "";
        
        try {
            db = getWritableDatabase();
            if (null != db) {
                cursor = db.query("push_msg", null, null, null, null, null, null);
                while (cursor.moveToNext()) {
                    info += cursor.getString(cursor.getColumnIndex("id")) + " - "
                                    + cursor.getString(cursor.getColumnIndex("msg_id")) + " - "
                                    + cursor.getLong(cursor.getColumnIndex("state")) + "; ";
                }
                PushLog.inst().log("PushDBHelper.printReceivedMsgs tuple id - msg_id - state: " + info);
            }
        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.printReceivedMsgs can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (null != cursor) cursor.close();
        }
    }


	/**
	 * Reads the first push_account_info row. The returned object is created as soon as the
	 * database opens, so an empty table yields a non-null info with mAppID 0, null strings and
	 * arrays, and mMulti false. null comes back only when the database is null or
	 * getReadableDatabase throws. Callers therefore check mAccount, not the reference, to tell
	 * whether an account is stored.
	 */
	public PushAccountInfo getPushAccountInfoFromDB() {
        SQLiteDatabase db=null;
        Cursor cursor=null;
        PushAccountInfo info=null;
        
        try {
            db = getReadableDatabase();
            if (null != db) {
                info = new PushAccountInfo();
                cursor = db.query("push_account_info", null,null, null, null, null, null);
                if (cursor.moveToFirst()) {
                    info.mAppID = cursor.getInt(cursor.getColumnIndex("appid"));
                    info.mAccount = cursor.getString(cursor.getColumnIndex("account"));
                    info.mTicket = cursor.getBlob(cursor.getColumnIndex("ticket"));
                    // multi is stored from a boolean, so any positive value reads as true.
                    info.mMulti = cursor.getInt(cursor.getColumnIndex("multi"))>0;
                    info.mAppver = cursor.getString(cursor.getColumnIndex("appver"));
                    info.mThirdpartyToken = cursor.getBlob(cursor.getColumnIndex("thirdpartytoken"));
                    info.mUmengToken = cursor.getBlob(cursor.getColumnIndex("umengtoken"));
                }
            }
        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.getPushAccountInfoFromDB can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        }
        finally {
            if (null != cursor) cursor.close();
            //any error is swallowed; whatever was read so far is returned
            return info;
        }
    }

	/**
	 * Replaces the single push_account_info row with the fields of req. req must be non-null,
	 * because its fields are read directly and only SQLiteException is caught. If the account or
	 * ticket is null, the table is left empty and true is returned, so getPushAccountInfoFromDB
	 * then yields an info whose mAccount is null.
	 */
	public boolean savePushAccountInfoToDB(RegPushAppV2Req req) {
        boolean boResult = false;
        SQLiteDatabase db=null;
        
        try {
            db = getWritableDatabase();
            if (null != db) {
                db.delete("push_account_info", null, null);
                if (req.mAccount==null || req.mTicket==null) {
                    //because we have delete account info, but not add account/ticket,
                    //that means save account/ticket success
                    boResult = true;
                } else {
                    ContentValues values = new ContentValues();
                    values.put("appid", req.mAppID);
                    values.put("account", req.mAccount);
                    
                    if (req.mTicket == null) {
                    	values.put("ticket", "null".getBytes());
                    } else {
                    	values.put("ticket", req.mTicket);
                    }
                    
                    values.put("multi", req.mMulti);
                    
                    // Missing optional fields are stored as the text "null" or as the bytes of
                    // that string. After a round trip through getPushAccountInfoFromDB they
                    // therefore come back as non-null placeholders, not as null.
                    if (req.mAppVer == null) {
                    	values.put("appver", "null");
                    } else {
                    	values.put("appver", req.mAppVer);
                    }
                    
                    if (req.mToken == null) {
                    	values.put("thirdpartytoken", "null".getBytes());
                    } else {
                    	values.put("thirdpartytoken", req.mToken);
                    }
                    
                    if (req.mThirdTokenForNonSys == null) {
                    	values.put("umengtoken", "null".getBytes());
                    } else {
                    	values.put("umengtoken", req.mThirdTokenForNonSys);
                    }
                    
                    if (db.insert("push_account_info", null, values) < 0) {
                        PushLog.inst().log("PushDBHelper.savePushAccountInfoToDB failed on saving to db");
                    } else {
                        // Only the lengths of the two tokens are logged, not their bytes.
                        PushLog.inst().log("PushDBHelper.savePushAccountInfoToDB successfully save to db"
                        		+ ", thirdpartytoken = " + ((req.mToken == null)? "null": "<" + req.mToken.length + " bytes>")
                        		+ ", umengtoken = " + ((req.mThirdTokenForNonSys == null)? "null": "<" + req.mThirdTokenForNonSys.length + " bytes>"));
                        boResult = true;
                    }
                }
            }
        } catch (SQLiteException e) {
            PushLog.inst().log("PushDBHelper.savePushAccountInfoToDB can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        }
        
        return boResult;
    }
	
	/**
	 * Clears the stored account. true means the delete ran, even if the table was already empty.
	 */
	public boolean removePushAccountInfoFromDB() {
		boolean boResult = false;
        SQLiteDatabase db=null;
        
        try {
            db = getWritableDatabase();
            if (null != db) {
                db.delete("push_account_info", null, null);
                PushLog.inst().log("PushDBHelper.removePushAccountInfoFromDB delete finished");
                boResult = true;
            } else {
            	PushLog.inst().log("PushDBHelper.removePushAccountInfoFromDB can not get db");
            }
        } catch (SQLiteException e) {
            PushLog.inst().log("PushDBHelper.removePushAccountInfoFromDB can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        }
        
        return boResult;
	}

	/**
	 * Returns false when the id is already in push_msg, and in that case also writes the table to
	 * the log; otherwise it returns true. isReduplicateMsg answers false on a database failure, so
	 * a failure lets the message through as valid.
	 */
	public boolean checkMsgValidity(long mMsgID) {
        boolean result = true;
        if (isReduplicateMsg(mMsgID)) {
            result = false;
            printReceivedMsgs();
        }
        return result;
    }

	/**
	 * ORs newState into the message's stored state. Example: stored state 1 with newState 4
	 * becomes 5, and calling it again with 4 leaves 5. The state is read from the first matching
	 * row, but the update's where clause matches every row with that msg_id, so duplicate rows all
	 * receive that value. An unknown msg_id changes nothing.
	 */
	public void addMsgState(long msgID, long newState) {
        SQLiteDatabase db=null;
        Cursor cursor=null;
        
        try {
            db = getWritableDatabase();
            if (null != db) {
                String whereClause = "msg_id=" + msgID;
                cursor = db.query("push_msg", null, whereClause, null, null, null, null);
                if (cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    long dbState = cursor.getLong(cursor.getColumnIndex("state")) | newState;
                    values.put("state", dbState);
                    PushLog.inst().log("PushDBHelper.addMsgState, msgid="+msgID + " updating state to "
                                    + values.getAsLong("state"));
                    db.update("push_msg", values, whereClause, null);
                }
            }
        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.addMsgState can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (null != cursor) cursor.close();
        }
    }
	
	/**
	 * Finds the message by msg_id, as addMsgState does, and writes the masked state back to every
	 * row with that id. An unknown msg_id changes nothing. Once the state reaches 0, the message
	 * drops out of getUnreportedMsgs.
	 */
	public void clearMsgState(long msgID, long newState) {
        SQLiteDatabase db=null;
        Cursor cursor=null;
        
        try {
            db = getWritableDatabase();
            if (null != db) {
                String whereClause = "msg_id=" + msgID;
                cursor = db.query("push_msg", null, whereClause, null, null, null, null);
                if (cursor.moveToNext()) {
                    PushLog.inst().log("PushDBHelper.clearMsgState found msg with msgid = " + msgID);
                    ContentValues values = new ContentValues();
                    long dbState = cursor.getLong(cursor.getColumnIndex("state"));
                    if (dbState==0) {
                        return;
                    }
                    // Clears every bit set in newState. For example, state 5 with newState 4
                    // gives 1. A stored state of 0 returns above without any update.
                    dbState = dbState & ~newState;
                    values.put("state", dbState);
                    PushLog.inst().log("PushDBHelper.clearMsgState updating state to "
                                    + values.getAsLong("state"));
                    db.update("push_msg", values, whereClause, null);
                }
            }
        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.clearMsgState can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (null != cursor) cursor.close();
        }
    }




	/**
	 * Collects msg_id to state for messages whose state is nonzero, skipping rows whose msgflag is
	 * 1 (recordMsg writes 1 for third-party messages). Example: rows (7, state 1, flag 0), (8,
	 * state 0, flag 0) and (9, state 3, flag 1) give {7=1}. A query failure returns the empty map,
	 * but a null database returns null, so callers must handle both. In the HashMap, rows that
	 * share a msg_id keep only the state read last.
	 */
	public Map<Long, Long> getUnreportedMsgs() {
		Cursor cursor=null;
		Map<Long, Long> map = new HashMap<Long, Long>();
		try {
			SQLiteDatabase db=getWritableDatabase();
			if(db!=null) {
				// The state filter runs in SQL, while the flag check runs in Java below.
				cursor = db.query("push_msg", null, "state<>0", null, null, null, null);
				long msgId, state;
				while (cursor.moveToNext()) {
					int flagIndex = cursor.getColumnIndex("msgflag");
					long msgFlag = cursor.getLong(flagIndex);

					if (msgFlag != 1) {
						int msgIdIndex = cursor.getColumnIndex("msg_id");
						msgId = cursor.getLong(msgIdIndex);

						int stateIndex = cursor.getColumnIndex("state");
						state = cursor.getLong(stateIndex);

						map.put(msgId, state);
					}
				}
				return map;
			}
		} catch(SQLException e) {
			PushLog.inst().log("PushDBHelper.getUnreportedMsgs can not open db for writeable: " + e.toString());
			PushInfoCollector.instance().dbErrorHappened();
			return map;
		} finally {
			if (cursor != null) cursor.close();
		}
		return null;
	}
	
	/**
	 * Stores the start time and the count as the only row of push_start_info; getStartTimes and
	 * getLastStartTime read its two columns back. If the insert fails after the delete, the table
	 * is empty and both readers return -1.
	 */
	public boolean setStartTimeInfo(long startTime, int times){
		boolean ret=false;
		//values to insert
		ContentValues values;
		try{
			SQLiteDatabase db=getWritableDatabase();
			if(db!=null){
				PushLog.inst().log("PushService setStartTimeInfo startTime="+startTime+", times="+times);

				//清空老数据，保证只有一条记录
				db.delete("push_start_info", null, null);
				
				values=new ContentValues();
				
				values.put("start_time", startTime);
				values.put("times", times);
				
				//insert
				long row = db.insert("push_start_info", null, values);

				if (row < 0) {
					PushLog.inst().log("PushDBHelper.setStartTimeInfo failed on saving to db");
				} else {
					ret = true;
					PushLog.inst().log("PushDBHelper.setStartTimeInfo successfully save to db");
				}
			}
		}catch(SQLiteException e){
			PushLog.inst().log("PushDBHelper.setStartTimeInfo can not open db for writeable: " + e.toString());
			PushInfoCollector.instance().dbErrorHappened();
		}
		
		return ret;
	}
	
	/**
	 * 
	 * @return 从数据库取出启动次数，若发生错误，返回-1
	 */
	public int getStartTimes() {
		// Reads times from the first row. -1 also comes back when no row is stored, for example
		// after clearStartTimeInfo.
		Cursor c=null;
		int times=-1;
		int timeColNum;
		try{
			SQLiteDatabase db=getReadableDatabase();
			if(db!=null){
				c=db.query("push_start_info", null, null, null	, null, null, null);
				if(c.moveToFirst()){
					timeColNum=c.getColumnIndex("times");
					times=c.getInt(timeColNum);
				}
			}
		}catch(SQLException e){
			PushLog.inst().log("PushDBHelper.getLastStartTime can not open db for readable: " + e.toString());
			PushInfoCollector.instance().dbErrorHappened();
		}finally{
			if(c!=null)c.close();
		}
		return times;
	}
	
	//获取记录的上次的启动时间，如果出错，返回-1
	public long getLastStartTime(){
		// Reads start_time from the same single row that getStartTimes uses, and returns -1 when
		// none is stored.
		Cursor c=null;
		long lastStartTime=-1;
		int timeColNum;
		try{
			SQLiteDatabase db=getReadableDatabase();
			if(db!=null){
				c=db.query("push_start_info", null, null, null	, null, null, null);
				if(c.moveToFirst()){
					timeColNum=c.getColumnIndex("start_time");
					lastStartTime=c.getLong(timeColNum);
				}
			}
		}catch(SQLException e){
			PushLog.inst().log("PushDBHelper.getStartTimes can not open db for readable: " + e.toString());
			PushInfoCollector.instance().dbErrorHappened();
		}finally{
			if(c!=null)c.close();
		}
		return lastStartTime;
	}
	
	//清空数据库中存的启动次数以及上次启动时间的数据
	public void clearStartTimeInfo(){
		// Empties push_start_info, after which getStartTimes and getLastStartTime both return -1.
		try{
			SQLiteDatabase db=getWritableDatabase();
			if(db!=null){
				PushLog.inst().log("PushService.clearStartTimeInfo");
				//清空老数据
				db.delete("push_start_info", null, null);
			}
		}catch(SQLiteException e){	
			PushLog.inst().log("PushDBHelper.setStartTimeInfo can not open db for writeable: " + e.toString());
			PushInfoCollector.instance().dbErrorHappened();
		}
	}
	
	/**
	 * Registers a package/class pair in push_receivers unless the same pair is already stored, so
	 * repeated calls keep one row per pair. getAppReceivers turns the rows into ComponentNames,
	 * and clearAllReceivers removes them all. Both names are bound as parameters, so quotes in
	 * them cannot break the query.
	 */
	public void addReceiver(String pkgName,String clsName){
		ContentValues values;
		//cursor to find
		Cursor cs=null;
		
		try{
			SQLiteDatabase db=getWritableDatabase();
			if(db==null){
				return;
			}
			
			cs=db.query("push_receivers", null, "pkg_name=? and class_name=?"
					, new String[]{String.valueOf(pkgName), String.valueOf(clsName)}, null, null, null);
			
			if(cs.moveToNext()){
				PushLog.inst().log("PushDBHelper.addReceiver found receiver named "+pkgName+"/"+clsName);
			}else{
				PushLog.inst().log("PushDBHelper.addReceiver not found receiver named "+pkgName+"/"+clsName);
				
				//not found, insert to db
				values=new ContentValues();
				values.put("pkg_name",pkgName);
				values.put("class_name", clsName);
				
				// A failed insert is only logged, and the caller gets no result.
				if(db.insert("push_receivers", null, values)<0){
					PushLog.inst().log("PushDBHelper.addReceiver failed on saving receiver to db");
				}
			}
		}catch(SQLException e){
			PushLog.inst().log("PushDBHelper.addReceiver can not open db for writeable: " + e.toString());
			PushInfoCollector.instance().dbErrorHappened();
		}finally{
			if(cs!=null)cs.close();
		}
	}
	
	//保存推送服务收到的相关的保存信息，来自服务器
	public boolean savePushCtlInfoFromServer(PushCtlMsgFromServer msg){
		// Replaces the single row of push_ctl_info_from_server. A null msg clears the table and
		// reports success, so getPushCtlInfoFromServer then returns null. The three flags are
		// stored as 1 or 0 because the reader treats only 1 as true.
		boolean ret=false;
		ContentValues values;
		try{
			SQLiteDatabase db=getWritableDatabase();
			if(db==null){
				PushLog.inst().log("PushDBHelper.savePushCtlInfoFromServer db=null");
				return ret;
			}
			
			//clear last setting information
			db.delete("push_ctl_info_from_server", null, null);
			
			if (msg == null) {
				ret = true;
				PushLog
						.inst()
						.log(
								"PushDBHelper.savePushCtlInfoFromServer successfully save to db");
			} else {
				PushLog
						.inst()
						.log(
								"PushDBHelper.savePushCtlInfoFromServer ver="
										+ msg.mVersion + ", stop="
										+ msg.mStopService + ", notRestart="
										+ msg.mNotRestart + ", no crashreport="
										+ msg.mNoCrashreport);

				// new values to insert
				values = new ContentValues();

				values.put("version", msg.mVersion);
				values.put("stop", msg.mStopService ? 1 : 0);
				values.put("not_restart", msg.mNotRestart ? 1 : 0);
				values.put("no_crash_report", msg.mNoCrashreport ? 1 : 0);

				if (db.insert("push_ctl_info_from_server", null,
						values) < 0) {
					PushLog
							.inst()
							.log(
									"PushDBHelper.savePushCtlInfoFromServer failed on saving to db");
				} else {
					ret = true;
					PushLog
							.inst()
							.log(
									"PushDBHelper.savePushCtlInfoFromServer successfully save to db");
				}
			}
		}catch(SQLiteException e){
			PushLog.inst().log("PushDBHelper.savePushCtlInfoFromServer can not open db for writeable: " + e.toString());
			PushInfoCollector.instance().dbErrorHappened();
		}
		
		return ret;
	}
	
	//获取保存的服务器返回的控制信息，如果不能获得，返回null
	public PushCtlMsgFromServer getPushCtlInfoFromServer(){
		// Builds a PushCtlMsgFromServer from the first stored row. It returns null when the table
		// is empty, the database cannot be opened or the query fails. Each column is looked up
		// separately: a missing version column gives -1, and a missing flag column gives false.
		PushCtlMsgFromServer msg;
		
		//cursor for query
		Cursor cs=null;
		
		try{
			msg = new PushCtlMsgFromServer();
			SQLiteDatabase db=getReadableDatabase();
			if(db==null){
				return null;
			}
			
			cs=db.query("push_ctl_info_from_server", null, null, null, null, null, null);
			if(cs.moveToFirst()) {
				int columnIndex;

				columnIndex = cs.getColumnIndex("version");
				if (columnIndex != -1) {
					msg.mVersion = cs.getInt(columnIndex);
				} else {
					msg.mVersion = -1;
					PushLog
							.inst()
							.log(
									"PushDBHelper.getPushCtlInfoFromServer invalid deviceid col="
											+ columnIndex);
				}

				columnIndex = cs.getColumnIndex("stop");
				if (columnIndex != -1) {
					// Only an exact 1 counts as set, matching the 1/0 that
					// savePushCtlInfoFromServer writes.
					msg.mStopService = cs.getInt(columnIndex) == 1;
				} else {
					msg.mStopService = false;
					PushLog
							.inst()
							.log(
									"PushDBHelper.getPushCtlInfoFromServer invalid stop col="
											+ columnIndex);
				}

				columnIndex = cs.getColumnIndex("not_restart");
				if (columnIndex != -1) {
					msg.mNotRestart = cs.getInt(columnIndex) == 1;
				} else {
					msg.mNotRestart = false;
					PushLog
							.inst()
							.log(
									"PushDBHelper.getPushCtlInfoFromServer invalid not-restart col="
											+ columnIndex);
				}

				columnIndex = cs.getColumnIndex("no_crash_report");
				if (columnIndex != -1) {
					msg.mNoCrashreport = cs.getInt(columnIndex) == 1;
				} else {
					msg.mNoCrashreport = false;
					PushLog
							.inst()
							.log(
									"PushDBHelper.getPushCtlInfoFromServer invalid no-crashreport col="
											+ columnIndex);
				}
			} else {
				// No stored row yields null, not an object filled with defaults.
				msg = null;
			}
		}catch(SQLException e){
			PushLog.inst().log("PushDBHelper.getPushCtlInfoFromServer can not open db for readable: " + e.toString());
			PushInfoCollector.instance().dbErrorHappened();
			return null;
		}finally{
			if(cs!=null)cs.close();
		}
		
		return msg;
	}

	/**
	 * Clears the stored server control settings; afterwards getPushCtlInfoFromServer returns null.
	 */
	public void removePushCtlInfoFromServer() {
		try {
			SQLiteDatabase db = getWritableDatabase();
			if (db != null) {
				db.delete("push_ctl_info_from_server", null, null);
			}
		} catch (SQLiteException e) {
			PushLog
					.inst()
					.log(
							"PushDBHelper.removePushCtlInfoFromServer can not open db for writeable: "
									+ e.toString());
			PushInfoCollector.instance().dbErrorHappened();
		}
	}
	
	/**
	 * Removes every registered receiver; getAppReceivers then returns null.
	 */
	public void clearAllReceivers(){
		try{
			SQLiteDatabase db=getWritableDatabase();
			if(db==null){
				return;
			}
			
			PushLog.inst().log("PushService.clearAllReceivers");
			db.delete("push_receivers", null, null);
		}catch(SQLiteException e){
			PushLog.inst().log("PushDBHelper.clearAllReceivers can not open db for writeable: " + e.toString());
			PushInfoCollector.instance().dbErrorHappened();
		}
	}
	
	/**
	 * Returns one ComponentName per push_receivers row, built from pkg_name and class_name. null
	 * comes back when the database cannot be opened, when the query fails and when no receivers
	 * are stored. Callers cannot tell these cases apart and must treat null as "none".
	 */
	public ArrayList<ComponentName> getAppReceivers(){
		Cursor cs=null;
		ComponentName cls;
		ArrayList<ComponentName> clses=new ArrayList<ComponentName>();
		
		try{
			SQLiteDatabase db=getWritableDatabase();
			if(db==null){
				return null;
			}
			
			cs=db.query("push_receivers", null,null,null,null,null,null);
			
			while(cs.moveToNext()){
				cls=new ComponentName(
						cs.getString(cs.getColumnIndex("pkg_name"))
						,cs.getString(cs.getColumnIndex("class_name")));
				PushLog.inst().log("PushDBHelper.getAppReceivers receiver: "+cls.toString());
				clses.add(cls);
			}
		}catch(SQLException e){
			PushLog.inst().log("PushDBHelper.getAppReceivers can not open db for writeable: " + e.toString());
			PushInfoCollector.instance().dbErrorHappened();
		}finally{
			if(cs!=null)cs.close();
		}
		if (clses == null || clses.size() <= 0)
			return null;
		else
			return clses;
		
	}
	
	/**
	 * Delegates to isTableEmpty for push_svc_alive_time_table and passes on its 1/0/-1 result.
	 */
	public int isPushSvcRunningTimeTableEmpty(){
		return isTableEmpty("push_svc_alive_time_table");
	}
	
	/**
	 * 添加推送服务运行时段记录
	 * @param start 时段开始时间
	 * @param end 时段结束时间
	 */
	public void addPushSvcRunningTime(long start,long end){
		// Appends one period to push_svc_alive_time_table. Both bounds are checked against
		// 0..0x7FFFFFFF, the value of Integer.MAX_VALUE that the dirty-data checks use, because a
		// row outside that range later makes clearDirtyData drop all five time tables. Example:
		// start 100, end 200 is inserted; start -1 is only logged.
		ContentValues values;
		if(start<= 0x7FFFFFFFL && end <= 0x7FFFFFFFL && start >=0 && end >= 0 ) {
			try{
				SQLiteDatabase db=getWritableDatabase();
				if(db==null){
					return;
				}
				
				PushLog.inst().log("PushDBHelper.addPushSvcRunningTime start="+start+", end="+end);
				
				//new values to insert
				values=new ContentValues();
				values.put("start", start);
				values.put("end", end);

				if(db.insert("push_svc_alive_time_table", null, values)<0){
					PushLog.inst().log("PushDBHelper.addPushSvcRunningTime failed on saving to db");
				}
				
			}catch(SQLException e){
				PushLog.inst().log("PushDBHelper.addPushSvcRunningTime can not open db for writeable: " + e.toString());
				PushInfoCollector.instance().dbErrorHappened();
			}
		}else
			PushLog.inst().log("PushDBHelper.addPushSvcRunningTime invalid args, start="+start+", end="+end);
	}
	/**
	 * 更新当前的时段记录
	 */
	public void updatePushSvcRunningTime(long endTime){
		// Moves the end of the newest period, the row with the highest id, to endTime. Together
		// with addPushSvcRunningTime this opens a period once and then keeps extending it. An
		// empty table leaves nothing to update, which is only logged. endTime goes through the
		// same 0..0x7FFFFFFF check as the add.
		Cursor cursor = null;
		if(endTime<=0x7FFFFFFFL && endTime >=0 ){
		try {
			SQLiteDatabase db = getWritableDatabase();
			if (db == null) {
				return;
			}

			cursor = db.rawQuery(
					"SELECT * FROM push_svc_alive_time_table"
							+ " order by id desc limit 1", null);
			// The newest row is found by id, not by start, so the period inserted last is the one
			// extended, even if its start is earlier than another row's.
			if (cursor != null && cursor.moveToNext()) {
				int columnIndex = cursor.getColumnIndex("id");
				if (columnIndex != -1) {
					int id = cursor.getInt(columnIndex);
					if (id > 0) {
						db.execSQL("update "
								+ "push_svc_alive_time_table"
								+ " set end=" + endTime + " where id=" + id
								+ ";");
					}
				} else {
					PushLog
							.inst()
							.log(
									"PushDBHelper.updatePushSvcRunningTime invalid index="
											+ columnIndex);
				}
			} else {
				PushLog.inst().log(
						"PushDBHelper.updatePushSvcRunningTime failed to get max id");
			}

		} catch (SQLException e) {
			PushLog.inst().log("PushDBHelper.updatePushSvcRunningTime can not open db for writeable: " + e.toString());
			PushInfoCollector.instance().dbErrorHappened();
		} finally {
			if (cursor != null)
				cursor.close();

		}}else
			PushLog.inst().log("PushDBHelper.updatePushSvcRunningTime invalid args, end="+endTime);
	}



    // -------------------------debug info------------------------------------

    /**
     * 打印所有推送服务运行记录
     */
    public void printPushSvcRunningTime() {
    	// Writes every service period to the log, showing each start and end both as stored and as
    	// converted by PushTimeCalculator.secondToDate.
    	Cursor cursor = null;
    	try {
    		SQLiteDatabase db = getWritableDatabase();
	    	if (db != null) {
	    		cursor = db.query("push_svc_alive_time_table", null, null,
	    				null, null, null, null);
	    		String results = "";
	        	while(cursor.moveToNext()) {
	        		long start = cursor.getLong(cursor.getColumnIndex("start"));
	        		long end = cursor.getLong(cursor.getColumnIndex("end"));
					results += cursor.getInt(cursor.getColumnIndex("id")) + " - "
							+ start + "("
							+ PushTimeCalculator.secondToDate(start) + ") - "
							+ end + "("
							+ PushTimeCalculator.secondToDate(end) + "); ";

	            }
	        	PushLog.inst().log("PushDBHelper.printPushSvcRunningTime tuple id - start - end: " + results);
	    	}
    	} catch (SQLException e) {
    		PushLog.inst().log("PushDBHelper.printPushSvcRunningTime"
    				+ " can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
    	} finally {
    	    if (cursor != null) {
    	        cursor.close();
            }
        }
    }

	
	/**
	 * 获取推送服务运行记录
	 */
	public Map<Long, Long> getPushSvcRunningTime() {
		// Passes -1 so that getPushSvcRunningTimeBefore applies no start filter.
		return getPushSvcRunningTimeBefore(-1);
	}
	
	/**
	 * 获取在某个时间之前的推送服务运行记录
	 */
	public Map<Long, Long> getPushSvcRunningTimeBefore(long ts) {
		// Returns start mapped to end for every period, or only for periods whose start is below
		// ts when ts is positive. The TreeMap orders entries by start, ascending, and periods that
		// share a start collapse into one entry. Example: rows (100, 150) and (300, 350) with ts
		// 200 give {100=150}. null means the database could not be opened or the query failed; no
		// matching rows give an empty map.
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getWritableDatabase();
			if (db != null) {
				Map<Long, Long> time = new TreeMap<Long, Long>();
				// Only a positive ts filters; 0 and negative values both return every row.
				if (ts > 0) {
					cursor = db.rawQuery("select * from push_svc_alive_time_table where start<"+ts 
							+ ";", null);
				} else {
					cursor = db.rawQuery("select * from push_svc_alive_time_table;", null);
				}
				while(cursor.moveToNext()) {
					long start = cursor
							.getLong(cursor.getColumnIndex("start"));
					long end = cursor.getLong(cursor
							.getColumnIndex("end"));
					time.put(start, end);
				}			
				return time;
			} else {
				return null;
			}
		} catch (SQLException e) {
			PushLog.inst().log("PushDBHelper.getPushSvcRunningTime"
					+ " can not open db for writeable: " + e.toString());
			PushInfoCollector.instance().dbErrorHappened();
			return null;
		} finally {
            if (cursor != null) {
                cursor.close();
            }
        }
	}

	/**
	 * 检测是否有脏数据进入数据库
	 */
	private boolean dirtyDataInPushSvcRunningTime() {
		// Scans push_svc_alive_time_table and stops at the first row whose start or end lies
		// outside 0..Integer.MAX_VALUE. A query failure counts as clean, so a failure here does
		// not make clearDirtyData rebuild.
		boolean res = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
        	db = getWritableDatabase();
            if (db != null) {
                cursor = db.rawQuery("select * from push_svc_alive_time_table;", null);
                while (cursor.moveToNext()) {
                    long start = cursor.getLong(cursor.getColumnIndex("start"));
                    long end = cursor.getLong(cursor.getColumnIndex("end"));
                    if (start > Integer.MAX_VALUE || end > Integer.MAX_VALUE || start < 0 || end < 0) {
                        res = true;
                        PushLog.inst().log("PushDBHelper.dirtyDataInPushSvcRunningTime, find dirty data, start="
                                + start + ", end=" + end);
                        break;
                    }
                }
            }
        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.dirtyDataInPushSvcRunningTime" + " can not open db for writeable: "
                    + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return res;
	}

	/**
	 * 删除早于某个时间点之前的的运行时间
	 */
	public void clearPushSvcRunningTimeBeforeStart(long ts) {
		// Deletes periods that start before the smaller of ts and the newest period's start, so
		// the newest period is kept even when ts lies after it. Example: ts 500 with a newest
		// start of 300 deletes rows whose start is below 300; ts 200 deletes rows below 200. On an
		// empty table maxStart stays 0, and the cutoff becomes the smaller of ts and 0.
		PushLog.inst().logToFile("PushDBHelper.clearPushSvcRunningTimeBeforeStart start=" + ts);
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db != null) {
                long maxStart = 0;
                cursor = db.rawQuery("SELECT start FROM " + "push_svc_alive_time_table"
                		+ " order by id desc limit 1", null);
                // If the table is empty or the column lookup fails, maxStart keeps its initial 0.
                if (cursor != null && cursor.moveToNext()) {
                	int index = cursor.getColumnIndex("start");
                	if (index != -1) {
                		maxStart = cursor.getLong(index);
                	} else {
                		PushLog.inst().log("PushDBHelper.clearPushSvcRunningTimeBeforeStart invalid index=" + index);
                	}
                } else {
                	PushLog.inst().log("PushDBHelper.clearPushSvcRunningTimeBeforeStart failed");
                }
                String siteSql = "delete from push_svc_alive_time_table where start<"
                        + (ts < maxStart ? ts : maxStart);
                db.execSQL(siteSql);
            }
        } catch (SQLException e) {
        	PushLog.inst().log("PushDBHelper.clearPushSvcRunningTimeBeforeStart can not open db for writeable: "
        			+ e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
	}

	/**
	 * 修正记录在时间表中的时间
	 */
	public void revisePushSvcRunningTime(long start, long dTime) {
		// Shifts recorded periods by dTime when the clock changed. Only upper bounds are checked
		// on dTime, so it may be negative to move times back. A start of 0 or a dTime of 0 returns
		// without touching the table.
		if (start > Integer.MAX_VALUE || dTime > Integer.MAX_VALUE || start < 0) {
			return;
		}
		PushLog.inst().logToFile("PushDBHelper.revisePushSvcRunningTime"
				+ " svcStart="+start+", timeDifference="+dTime);
		if (start <= 0 || dTime == 0) {
			return;
		}
        Cursor cursor0 = null;
        Cursor cursor1 = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db != null) {
            	// Finds every period whose start equals the given start. Only those ids seed the
            	// search below.
            	cursor0 = db.rawQuery("select * from push_svc_alive_time_table where start="+start+";", null);
            	int rowCount = cursor0.getCount();
            	List<Integer> ids = new ArrayList<Integer>();
                PushLog.inst().logToFile("PushDBHelper.revisePushSvcRunningTime rowCount="+rowCount);
                while(cursor0.moveToNext()) {
                	ids.add(cursor0.getInt(cursor0.getColumnIndex("id")));
                }
                // If no row has exactly this start, nothing anchors the shift, and the table is
                // left as it is.
                if (ids == null || ids.size() <= 0) {
                	PushLog.inst().logToFile("PushDBHelper.revisePushSvcRunningTime no ids");
                	return;
                }
                // Sorting lets the loop below walk the highest run of consecutive ids. Example:
                // matching ids [3, 7, 8] give index 7, because 7 and 8 are adjacent but 3 is not.
                // Rows with id 7 and above are shifted, while row 3 and every other row below 7
                // keep their times.
                Collections.sort(ids);
                // walk back from the highest id to the first id of its consecutive run
                int index = ids.get(ids.size()-1);
            	for (int i=ids.size()-1;i>0;i--) {
            		if(ids.get(i-1).intValue() == ids.get(i).intValue()-1) {
            			index = ids.get(i-1);
            		} else {
            			break;
            		}
            	}
            	PushLog.inst().logToFile("PushDBHelper.revisePushSvcRunningTime has " 
            			+ ids.size() + " ids: " + ids.toString());
            	PushLog.inst().logToFile("PushDBHelper.revisePushSvcRunningTime use id=" + index);
            	if (index != -1) {
            		cursor1 = db.rawQuery("select * from push_svc_alive_time_table where id>="+index+";", null);
            		while(cursor1.moveToNext()) {
            			// Column positions come from cursor0. Both cursors select * from the same
            			// table, so they share the column order and the positions fit cursor1.
            			long start0 = cursor1.getLong(cursor0.getColumnIndex("start"));
            			long end0 = cursor1.getLong(cursor0.getColumnIndex("end"));
            			// The shifted values are not checked against 0..Integer.MAX_VALUE here. A
            			// row pushed outside that range is found later by
            			// dirtyDataInPushSvcRunningTime.
            			long start1 = start0 + dTime;
            			long end1 = end0 + dTime;
            			int id = cursor1.getInt(cursor0.getColumnIndex("id"));
            			PushLog.inst().logToFile("PushDBHelper.revisePushSvcRunningTime id="+id
            					+", start from ("+PushTimeCalculator.secondToDate(start0)
            					+") to ("+PushTimeCalculator.secondToDate(start1)+")"
            					+", end from ("+PushTimeCalculator.secondToDate(end0)+") to ("
            					+PushTimeCalculator.secondToDate(end1)+")");
            			String sql = "update push_svc_alive_time_table set start="+start1+",end="+end1
            					+" where id="+id+";";
            			db.execSQL(sql);
            		}
            	}
	        }
        } catch (SQLException e) {
        	PushLog.inst().log("PushDBHelper.revisePushSvcRunningTime can not open db for writeable: "
        			+ e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (cursor0 != null) {
            	cursor0.close();
            }
            if (cursor1 != null) {
            	cursor1.close();
            }
        }
	}
	

	/**
	 * 保存网络状态
	 */
	public void addNetworkStatusToTimeTable(int type, long start, long end) {
		// Follows the same range rule as the other time tables: start and end must lie in
		// 0..Integer.MAX_VALUE, or the call is only logged. type is stored as given and comes back
		// from getLastNetStatus and getNetStatusTimeTable.
		if (start > Integer.MAX_VALUE || end > Integer.MAX_VALUE || start < 0 || end < 0) {
			PushLog.inst().log("PushDBHelper.addNetworkStatusToTimeTable"
			        +" invalid args, type="+type+", start="+start+", end="+end);
			return;
		}
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            if (db != null) {
            	PushLog.inst().log("PushDBHelper.addNetworkStatusToTimeTable"
                        +" type="+type+", start="+start+", end="+end);
                ContentValues values = new ContentValues();
                values.put("type", type);
                values.put("start", start);
                values.put("end", end);
                long update = db.insert("push_svc_net_time_table", null, values);
                if (update < 0) {
                	PushLog.inst().log("PushDBHelper.addNetworkStatusToTimeTable failed on saving to db");
                }
            }
        } catch (SQLException e) {
        	PushLog.inst().log("PushDBHelper.addNetworkStatusToTimeTable can not open db for writeable: "
        			+ e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        }
	}
	
	/**
	 * 检测网络状态表是否为空
	 */
	public int isNetworkStatusTableEmpty() {
		// Delegates to isTableEmpty for push_svc_net_time_table and passes on its 1/0/-1 result.
		return isTableEmpty("push_svc_net_time_table");
	}
	
	/**
	 * 更新网络状态
	 */
	public void updateNetworkStatusToTimeTable(long ts) {
		// Sets the end of the newest network period, the row with the highest id, to ts. An
		// out-of-range ts or an empty table changes nothing.
		if (ts > Integer.MAX_VALUE || ts < 0) {
			PushLog.inst().log("PushDBHelper.updateNetworkStatusToTimeTable"
			        +" invalid args, end="+ts);
			return;
		}
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getWritableDatabase();
            if (db != null) {
                cursor = db.rawQuery("SELECT * FROM " + "push_svc_net_time_table"
                		+ " order by id desc limit 1", null);
                if (cursor != null && cursor.moveToNext()) {
                	int index = cursor.getColumnIndex("id");
                	if (index != -1) {
	                	int id = cursor.getInt(index);
	                	if (id > 0) {
	                		String updateSql = "update push_svc_net_time_table set end="
	                				+ ts + " where id=" + id + ";";
	                		db.execSQL(updateSql);
	                	}
                	} else {
                		PushLog.inst().log("PushDBHelper.updateNetworkStatusToTimeTable invalid index=" + index);
                	}
                } else {
                	PushLog.inst().log("PushDBHelper.updateNetworkStatusToTimeTable failed to get max id");
                }
            }
        } catch (SQLException e) {
        	PushLog.inst().log("PushDBHelper.updateNetworkStatusToTimeTable can not open db for writeable: "
        			+ e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
	}
	
	/**
	 * 打印所有网络记录
	 */
	public void printNetworkStatus() {
    	// Writes the network table to the log, one id - type - start - end entry per row.
    	Cursor cursor = null;
    	try {
    		SQLiteDatabase db = getWritableDatabase();
	    	if (db != null) {
	    		cursor = db.query("push_svc_net_time_table", null, null,
	    				null, null, null, null);
	    		String results = "";
	        	while(cursor.moveToNext()) {
	        		long start = cursor.getLong(cursor.getColumnIndex("start"));
	        		long end = cursor.getLong(cursor.getColumnIndex("end"));
					results += cursor.getInt(cursor.getColumnIndex("id")) + " - "
							+ cursor.getInt(cursor.getColumnIndex("type")) + " - "
							+ start + "("
							+ PushTimeCalculator.secondToDate(start) + ") - "
							+ end + "("
							+ PushTimeCalculator.secondToDate(end) + "); ";

	            }
	        	PushLog.inst().log("PushDBHelper.printNetworkStatus"
	        	        +" tuple id - type - start - end: " + results);
	    	}
    	} catch (SQLException e) {
    		PushLog.inst().log("PushDBHelper.printNetworkStatus"
    				+ " can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
    	} finally {
    	    if (cursor != null) {
    	        cursor.close();
            }
        }
    }
	
	/**
	 * 获取网络状态
	 */
	public ArrayList<PushNetTime> getNetStatusTimeTable() {
		// Returns one PushNetTime per row, in cursor order. Unlike getPushSvcRunningTimeBefore it
		// builds a list, so rows that share a start are all kept. null means the database could
		// not be opened or the query failed.
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getWritableDatabase();
			if (db != null) {
				ArrayList<PushNetTime> time = new ArrayList<PushNetTime>();
				cursor = db.rawQuery("select * from push_svc_net_time_table;", null);
				while(cursor.moveToNext()) {
					PushNetTime nt = new PushNetTime();
					nt.mType = cursor.getInt(cursor.getColumnIndex("type"));
					nt.mStart = cursor.getLong(cursor.getColumnIndex("start"));
					nt.mEnd = cursor.getLong(cursor.getColumnIndex("end"));
					time.add(nt);
				}
				return time;
			} else {
				return null;
			}
		} catch (SQLException e) {
			PushLog.inst().log("PushDBHelper.getNetStatusTimeTable"
					+ " can not open db for writeable: " + e.toString());
			PushInfoCollector.instance().dbErrorHappened();
			return null;
		} finally {
            if (cursor != null) {
                cursor.close();
            }
        }
	}
	
	/**
	 * 检测是否有脏数据进入网络状态表
	 */
	private boolean dirtyDataInNetStatusTimeTable() {
		// Runs the same first-hit scan as dirtyDataInPushSvcRunningTime, applied to the network
		// table; a failure counts as clean.
		boolean res = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
        	db = getWritableDatabase();
            if (db != null) {
                cursor = db.rawQuery("select * from push_svc_net_time_table;", null);
                while (cursor.moveToNext()) {
                    long start = cursor.getLong(cursor.getColumnIndex("start"));
                    long end = cursor.getLong(cursor.getColumnIndex("end"));
                    if (start > Integer.MAX_VALUE || end > Integer.MAX_VALUE || start < 0 || end < 0) {
                        res = true;
                        PushLog.inst().log("PushDBHelper.dirtyDataInNetStatusTimeTable, find dirty data, start="
                                + start + ", end=" + end);
                        break;
                    }
                }
            }
        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.dirtyDataInNetStatusTimeTable" + " can not open db for writeable: "
                    + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return res;
	}




    /**
     * 清理网络状况表中start早于给定时间和最后一条记录start时间的记录
     */
    public void clearNetStatusTimeTableBeforeStart(long start) {

        // Uses the same cutoff rule as clearPushSvcRunningTimeBeforeStart. Example: start 1000
        // with a newest row starting at 800 deletes rows whose start is below 800, so the newest
        // network period is kept.
        SQLiteDatabase database = null;
        Cursor cursor = null;

        PushLog.inst().logToFile("PushDBHelper.clearNetStatusTimeTableBeforeStart start=" + start);

        try {
            database = getWritableDatabase();

            if (database == null) {
                return;
            }

            // 取出最后一次push_svc_net_time_table记录的start时间
            long lastTimeStart = 0;
            int col = -1;

            cursor = database.rawQuery(
                    "SELECT start FROM push_svc_net_time_table order by id desc limit 1", null);
            if (cursor != null && cursor.moveToNext()) {

                col = cursor.getColumnIndex("start");
                if (col != -1) {
                    lastTimeStart = cursor.getLong(col);
                } else {
                    PushLog.inst().log(
                            "PushDBHelper.clearNetStatusTimeTableBeforeStart invalid index=" + col);
                }
            } else {
                PushLog.inst().log("PushDBHelper.clearNetStatusTimeTableBeforeStart failed");
            }

            database.execSQL("delete from push_svc_net_time_table where start<"
                    + ((start < lastTimeStart) ? start : lastTimeStart));

        } catch (SQLException e) {
            PushLog.inst().log(
                    "PushDBHelper.clearNetStatusTimeTableBeforeStart can not open db for writeable: "
                            + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 按时间差修正网络状况表中从svcStart对应的最后一段连续记录开始的所有记录
     */
    public void reviseNetStatusTimeTable(long svcStart, long timeDifference) {

        // Shifts network periods after a clock change, using the same last-consecutive-run rule as
        // revisePushSvcRunningTime. timeDifference may be negative, because only its upper bound
        // is checked. A negative svcStart passes the first check but is stopped by the svcStart <=
        // 0 check below.
        if (svcStart > Integer.MAX_VALUE || timeDifference > Integer.MAX_VALUE) {
            return;
        }

        PushLog.inst().logToFile("PushDBHelper.reviseNetStatusTimeTable svcStart=" + svcStart
                + ", timeDifference=" + timeDifference);

        if (svcStart <= 0 || timeDifference == 0) {
            return;
        }

        SQLiteDatabase database = null;
        Cursor cursor = null;
        Cursor updateCursor = null;

        try {
            database = getWritableDatabase();

            if (database == null) {
                return;
            }

            cursor = database.rawQuery("select * from push_svc_net_time_table where start="
                    + svcStart + ";", null);
            int rowCount = cursor.getCount();
            ArrayList<Integer> ids = new ArrayList<Integer>();
            PushLog.inst().logToFile("PushDBHelper.reviseNetStatusTimeTable rowCount=" + rowCount);
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(cursor.getColumnIndex("id")));
            }

            if (ids != null && ids.size() > 0) {
                Collections.sort(ids);

                // 取最后一段连续id中的第一个id
                int firstId = ids.get(ids.size() - 1);
                // The loop condition stops at the first gap. Example: ids [2, 5, 6, 7] give
                // firstId 5, so rows 5, 6 and 7 and any later rows are shifted by timeDifference.
                for (int i = ids.size() - 1; i > 0
                        && ids.get(i - 1).intValue() == ids.get(i).intValue() - 1; i--) {
                    firstId = ids.get(i - 1);
                }

                PushLog.inst().logToFile("PushDBHelper.reviseNetStatusTimeTable has " + ids.size()
                        + " ids: " + ids.toString());
                PushLog.inst().logToFile("PushDBHelper.reviseNetStatusTimeTable use id=" + firstId);

                if (firstId != -1) {
                    updateCursor = database.rawQuery("select * from push_svc_net_time_table where id>="
                            + firstId + ";", null);
                    while (updateCursor.moveToNext()) {
                        // Reads column positions from the first cursor, which has the same select
                        // * column order as updateCursor.
                        long oldStart = updateCursor.getLong(cursor.getColumnIndex("start"));
                        long oldEnd = updateCursor.getLong(cursor.getColumnIndex("end"));
                        long newStart = oldStart + timeDifference;
                        long newEnd = oldEnd + timeDifference;
                        int id = updateCursor.getInt(cursor.getColumnIndex("id"));
                        PushLog.inst().logToFile("PushDBHelper.reviseNetStatusTimeTable id=" + id
                                + ", start from (" + PushTimeCalculator.secondToDate(oldStart)
                                + ") to (" + PushTimeCalculator.secondToDate(newStart)
                                + "), end from (" + PushTimeCalculator.secondToDate(oldEnd)
                                + ") to (" + PushTimeCalculator.secondToDate(newEnd) + ")");
                        database.execSQL("update push_svc_net_time_table set start=" + newStart
                                + ",end=" + newEnd + " where id=" + id + ";");
                    }
                }
            } else {
                PushLog.inst().logToFile("PushDBHelper.reviseNetStatusTimeTable no ids");
            }

        } catch (SQLException e) {
            PushLog.inst().log(
                    "PushDBHelper.reviseNetStatusTimeTable can not open db for writeable: "
                            + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (updateCursor != null) {
                updateCursor.close();
            }
        }
    }

    /**
     * 获取网络状况表中最后一条记录的类型，没有时返回-1
     */
    public int getLastNetStatus() {

        // Returns the type of the newest network row. It returns -1 when the table is empty, the
        // column lookup fails or the query throws.
        SQLiteDatabase database = null;
        Cursor cursor = null;
        int type = -1;

        try {
            database = getWritableDatabase();

            if (database == null) {
                return type;
            }

            cursor = database.rawQuery(
                    "SELECT type FROM push_svc_net_time_table order by id desc limit 1", null);
            if (cursor != null && cursor.moveToNext()) {

                int col = cursor.getColumnIndex("type");
                if (col != -1) {
                    type = cursor.getInt(col);
                    PushLog.inst().logToFile("PushDBHelper.updatePushSvcRunningTime got type=" + type);
                } else {
                    PushLog.inst().log("PushDBHelper.updatePushSvcRunningTime invalid index=" + col);
                }
            } else {
                PushLog.inst().log("PushDBHelper.getLastNetStatus failed");
            }

        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.getLastNetStatus can not open db for writeable: "
                    + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return type;
    }

    // ////////////////////////////////tcp_time_table/////////////////////////////////////////////////////////////////

    /**
     * 向tcp连接的时间表添加一条记录，当发生了tcp的建立/释放时调用
     */
    public void addTcpStatusToTimetable(boolean isTcpConnected, long startSecond, long endSecond) {

        // Applies the same range rule as the other time tables. The connected flag is stored as 1
        // or 0, which getTcpStatusTimeTable, printTcpStatus and getLastTcpStatus read back.
        if (startSecond > Integer.MAX_VALUE || endSecond > Integer.MAX_VALUE || startSecond < 0
                || endSecond < 0) {
            PushLog.inst().log("PushDBHelper.addTcpStatusToTimetable invalid args, tcp_connected="
                    + isTcpConnected + ", start=" + startSecond + ", end=" + endSecond);
            return;
        }

        SQLiteDatabase database = null;

        try {
            database = getWritableDatabase();
            if (database == null) {
                return;
            }
            PushLog.inst().log("PushDBHelper.addTcpStatusToTimetable tcp_connected="
                    + isTcpConnected + ", start=" + startSecond + ", end=" + endSecond);
            ContentValues values = new ContentValues();
            // tcp_connected 标志tcp连接与否
            values.put("tcp_connected", isTcpConnected ? 1 : 0);
            values.put("start", startSecond);
            values.put("end", endSecond);
            long ret = database.insert("push_svc_tcp_time_table", null, values);

            if (ret < 0) {
                PushLog.inst().log("PushDBHelper.addTcpStatusToTimetable failed on saving to db");
                return;
            }
        } catch (SQLException e) {
            PushLog.inst().log(
                    "PushDBHelper.addTcpStatusToTimetable can not open db for writeable: "
                            + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        }
    }

    /**
     * 连接时间表是否为空
     */
    public int isTcpStatusTableEmpty() {

        // Delegates to isTableEmpty for push_svc_tcp_time_table and passes on its 1/0/-1 result.
        return isTableEmpty("push_svc_tcp_time_table");
    }

    /**
     * 更新数据库中最后一次tcp状态的结束时间
     */
    public void updateTcpStatusToTimetable(long endSecond) {

        // Sets the end of the newest TCP row to endSecond. The row with the highest id is the one
        // that addTcpStatusToTimetable inserted last. An out-of-range value or an empty table
        // changes nothing.
        if (endSecond > Integer.MAX_VALUE || endSecond < 0) {
            PushLog.inst().log(
                    "PushDBHelper.updateTcpStatusToTimetable invalid args, end=" + endSecond);
            return;
        }

        SQLiteDatabase database = null;
        Cursor cursor = null;

        try {
            database = getWritableDatabase();

            if (database == null) {
                return;
            }

            // 我们需要获得数据库中的最后一条记录
            int col = -1;

            StringBuilder builder = new StringBuilder();
            builder.append("SELECT * FROM ");
            builder.append("push_svc_tcp_time_table");
            builder.append(" order by id desc limit 1");

            cursor = database.rawQuery(builder.toString(), null);

            if (cursor != null && cursor.moveToNext()) {

                col = cursor.getColumnIndex("id");
                if (col != -1) {
                    int id = cursor.getInt(col);
                    if (id > 0) {
                        database.execSQL("update push_svc_tcp_time_table set end=" + endSecond
                                + " where id=" + id + ";");
                    }

                } else {
                    PushLog.inst().log("PushDBHelper.updateTcpStatusToTimetable invalid index="
                            + col);

                }
            } else {
                PushLog.inst().log(
                        "PushDBHelper.updateTcpStatusToTimetable failed to get max id");
            }

            return;
        } catch (SQLException e) {
            PushLog.inst().log(
                    "PushDBHelper.updateTcpStatusToTimetable can not open db for writeable: "
                            + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Writes the TCP table to the log, showing the connected flag as true only when it is stored
     * as 1.
     */
    public void printTcpStatus() {
        SQLiteDatabase database = null;
        Cursor cursor = null;

        try {
            database = getWritableDatabase();
            if (database == null) {
                return;
            }

            cursor = database.query("push_svc_tcp_time_table", null, null, null, null, null, null);
            String str = "";
            while (cursor.moveToNext()) {

                long start = cursor.getLong(cursor.getColumnIndex("start"));
                long end = cursor.getLong(cursor.getColumnIndex("end"));
                str = str
                        + cursor.getInt(cursor.getColumnIndex("id"))
                        + " - "
                        + (cursor.getInt(cursor.getColumnIndex("tcp_connected")) == 1)
                        + " - " + start + "(" + PushTimeCalculator.secondToDate(start) + ") - "
                        + end + "(" + PushTimeCalculator.secondToDate(end) + "); ";
            }

            PushLog.inst().log(
                    "PushDBHelper.printTcpStatus tuple id - tcp_connected - start - end: " + str);

        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.printTcpStatus can not open db for writeable: "
                    + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获取tcp连接/非连接的时间列表，出错时返回null
     */
    public ArrayList<PushTcpTime> getTcpStatusTimeTable() {

        // Returns one PushTcpTime per row, with mIsConnected true only for a stored 1. null means
        // the database could not be opened or the query threw; an empty table gives an empty list.
        ArrayList<PushTcpTime> timetable = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = getWritableDatabase();
            if (database == null) {
                return timetable;
            }
            timetable = new ArrayList<PushTcpTime>();

            cursor = database.rawQuery("select * from push_svc_tcp_time_table;", null);
            int col = -1;
            while (cursor.moveToNext()) {
                PushTcpTime time = new PushTcpTime();
                col = cursor.getColumnIndex("tcp_connected");
                time.mIsConnected = cursor.getInt(col) == 1;
                col = cursor.getColumnIndex("start");
                time.mStart = cursor.getLong(col);
                col = cursor.getColumnIndex("end");
                time.mEnd = cursor.getLong(col);

                timetable.add(time);
            }

        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.getTcpStatusTimeTable can not open db for writeable: "
                    + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            timetable = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return timetable;

    }

    
    /**
     * 检查时间表中是否有dirty data，找到第一条即停止
     */
    private boolean dirtyDataInTcpStatusTimeTable() {
        // 逐行遍历
        SQLiteDatabase database = null;

        // Stops at the first TCP row whose start or end lies outside 0..Integer.MAX_VALUE. A query
        // failure leaves find false, so clearDirtyData treats the table as clean.
        Cursor cursor = null;

        boolean find = false;

        try {
            database = getWritableDatabase();

            if (database == null) {
                return find;
            }

            cursor = database.rawQuery("select * from push_svc_tcp_time_table;", null);

            int col = -1;
            while (cursor.moveToNext()) {
                col = cursor.getColumnIndex("start");
                long start = cursor.getLong(col);
                col = cursor.getColumnIndex("end");
                long end = cursor.getLong(col);

                if (start > Integer.MAX_VALUE || end > Integer.MAX_VALUE || start < 0 || end < 0) {
                    PushLog.inst().log(
                            "PushDBHelper.dirtyDataInTcpStatusTimeTable, find dirty data, start="
                                    + start + ", end=" + end);
                    find = true;
                    break;
                }
            }
        } catch (SQLException e) {
            PushLog.inst().log(
                    "PushDBHelper.dirtyDataInTcpStatusTimeTable can not open db for writeable: "
                            + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return find;
    }

    /**
     * 清理tcp连接时间表中start早于给定时间和最后一条记录start时间的记录
     */
    public void clearTcpStatusTimeTableBeforeStart(long start) {

        // Deletes TCP rows that start before the smaller of start and the newest row's start, so
        // the newest row is kept. Example: start 50 with a newest start of 80 deletes rows below
        // 50; start 120 deletes rows below 80.
        SQLiteDatabase database = null;
        Cursor cursor = null;

        PushLog.inst().logToFile("PushDBHelper.clearTcpStatusTimeTableBeforeStart start=" + start);

        try {
            database = getWritableDatabase();

            if (database == null) {
                return;
            }

            // 取出最后一次push_svc_tcp_time_table记录的start时间
            long lastTimeStart = 0;
            int col = -1;

            StringBuilder builder = new StringBuilder();
            builder.append("SELECT start FROM ");
            builder.append("push_svc_tcp_time_table");
            builder.append(" order by id desc limit 1");
            cursor = database.rawQuery(builder.toString(), null);
            if (cursor != null && cursor.moveToNext()) {

                col = cursor.getColumnIndex("start");
                if (col != -1) {
                    lastTimeStart = cursor.getLong(col);
                } else {
                    PushLog.inst().log(
                            "PushDBHelper.clearTcpStatusTimeTableBeforeStart invalid index=" + col);
                }
            } else {
                PushLog.inst().log("PushDBHelper.clearTcpStatusTimeTableBeforeStart failed");
            }

            database.execSQL("delete from push_svc_tcp_time_table where start<"
                    + ((start < lastTimeStart) ? start : lastTimeStart));

        } catch (SQLException e) {
            PushLog.inst().log(
                    "PushDBHelper.clearTcpStatusTimeTableBeforeStart can not open db for writeable: "
                            + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }
	
	

	
	// 当手机调整时间时，需要对已经存入的tcp状态进行修正
	public void reviseTcpStatusTimeTable(long start, long timeDifference) {
		// Shifts TCP records after a clock change. A start above Integer.MAX_VALUE or below 1, or
		// a zero timeDifference, returns without change. A negative timeDifference is allowed.
		if (start > Integer.MAX_VALUE || timeDifference > Integer.MAX_VALUE) {
			return;
		}
		if (start < 0) {
			return;
		}
		
		PushLog.inst().logToFile("PushDBHelper.reviseTcpStatusTimeTable svcStart=" 
				+ start + ", timeDifference=" + timeDifference);
		
		if (start <= 0 || timeDifference == 0) {
			return;
		}
		
		Cursor cursor = null;
		Cursor cursor1 = null;
		try {
			SQLiteDatabase db = getWritableDatabase();
			
			if (db == null) {
				return;
			}
			
			// 获取开始时间为start的records
			cursor = db.rawQuery(
					"select * from push_svc_tcp_time_table"
							+ " where start=" + start + ";", null);
			
			int rowCount = cursor.getCount();
			PushLog.inst().logToFile("PushDBHelper.reviseTcpStatusTimeTable rowCount=" + rowCount);
			List<Integer> ids = new ArrayList<Integer>();
			
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));

				ids.add(id);
			}
			
			if (ids == null || ids.size() <= 0) {
				PushLog.inst().logToFile("PushDBHelper.reviseTcpStatusTimeTable no ids");
				return;
			}
			
			// Sorting first lets the loop find the lowest id of the highest consecutive run.
			// Example: ids [4, 9, 10, 11] give id 9, so every row with id 9 or above is shifted.
			Collections.sort(ids);
			int id = ids.get(ids.size() - 1);
			for (int i = ids.size() - 1; i > 0; i--) {
				int preId = ids.get(i - 1);
				int curId = ids.get(i);
				if (preId == curId - 1) {
					id = preId;
				} else {
					break;
				}
			}
			
			PushLog.inst().logToFile("PushDBHelper.reviseTcpStatusTimeTable has " 
					+ ids.size() + " ids: " + ids.toString());
			PushLog.inst().logToFile("PushDBHelper.reviseTcpStatusTimeTable use id=" + id);
			
			if (id == -1 ) {
				return;
			}			
			
			// 获取id连续大需要修正的records
			cursor1 = db.rawQuery(
					"select * from push_svc_tcp_time_table"
							+ " where id>=" + id + ";", null);
			
			// 对每个记录进行时间修正
			while (cursor1.moveToNext()) {
				// Positions come from the first cursor. Both queries select * from
				// push_svc_tcp_time_table, so the columns line up.
				long recordStart = cursor1.getLong(cursor.getColumnIndex("start"));
				long recordEnd = cursor1.getLong(cursor.getColumnIndex("end"));
				
				recordStart += timeDifference;
				recordEnd += timeDifference;
				
				int theId = cursor1.getInt(cursor.getColumnIndex("id"));
				
				// The old times in this log are recomputed by subtracting timeDifference from the
				// already shifted values.
				PushLog.inst().log("PushDBHelper.reviseTcpStatusTimeTable id=" + theId 
						+ ", start from (" + PushTimeCalculator.secondToDate(recordStart - timeDifference) 
						+ ") to (" + PushTimeCalculator.secondToDate(recordStart) 
						+ "), end from (" + PushTimeCalculator.secondToDate(recordEnd - timeDifference) 
						+ ") to (" + PushTimeCalculator.secondToDate(recordEnd) + ")");
				
				String sql = "update push_svc_tcp_time_table set start=" + recordStart
						+ ",end=" + recordEnd + " where id=" + theId + ";";
				
				db.execSQL(sql);
			}
		} catch (SQLException ex) {
			PushLog.inst().log("PushDBHelper.reviseTcpStatusTimeTable can not open db for writeable: " + ex.toString());
			PushInfoCollector.instance().dbErrorHappened();
		} finally {
			if (cursor != null) {
				cursor.close();
			}	
			
			if (cursor1 != null) {
				cursor1.close();
			}	
		}
	}
	
	// 获取最近一次存储的tcp状态
	public int getLastTcpStatus() {
		// Returns the tcp_connected value of the newest row, 1 or 0 as addTcpStatusToTimetable
		// wrote it. It returns -1 when no row is found or the read fails.
		Cursor cursor = null;
		int status = -1;
		try {
			SQLiteDatabase db = getWritableDatabase();
			
			if (db == null) {
				return status;
			}
			
			String sql2 = "SELECT tcp_connected"
					+ " FROM push_svc_tcp_time_table"
					+ " order by id desc limit 1";
			
			// 获取最新一条记录的tcp状态
			cursor = db.rawQuery(sql2, null);
			
			if (cursor != null && cursor.moveToNext()) {
				int index = cursor.getColumnIndex("tcp_connected");
				if (index != -1) {
					status = cursor.getInt(index);	
					PushLog.inst().logToFile("PushDBHelper.updatePushSvcRunningTime got tcpConnected=" + status);
				} else {
					PushLog.inst().log("PushDBHelper.updatePushSvcRunningTime invalid index=" 
							+ index);
				}
			} else {
				PushLog.inst().log("PushDBHelper.getLastTcpStatus failed");
			}
		} catch (SQLException ex) {
			PushLog.inst().log("PushDBHelper.getLastTcpStatus can not open db for writeable: " + ex.toString());
			PushInfoCollector.instance().dbErrorHappened();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return status;
	}
	
	// app正在运行的时间段
	public void addAppRunningStatusToTimeTable(int status, long start, long end) {
		// Applies the same range rule as the other time tables. status is stored unchanged and is
		// read back by getAppRunningStatusTimeTable, as mType, and by getLastAppRunningStatus.
		if (start > Integer.MAX_VALUE || end > Integer.MAX_VALUE
				|| start < 0 || end < 0) {
			PushLog.inst().log("PushDBHelper.addAppRunningStatusToTimeTable invalid args, status=" + status
					+ ", start=" + start + ", end=" + end);
			return;
		}
		
		try {
			SQLiteDatabase db = getWritableDatabase();
			
			if (db == null) {
				return;
			}
			PushLog.inst().log("PushDBHelper.addAppRunningStatusToTimeTable status=" + status
					+ ", start=" + start + ", end=" + end);
			ContentValues values = new ContentValues();
			values.put("status", status);
			values.put("start", start);
			values.put("end", end);
			
			// 插入一条新记录
			long count = db.insert("app_running_status_table", null, values);
			
			if (count < 0) {
				PushLog.inst().log("PushDBHelper.addAppRunningStatusToTimeTable failed on saving to db");
			}
		} catch (SQLException ex) {
			PushLog.inst().log("PushDBHelper.addAppRunningStatusToTimeTable can not open db for writeable: " + ex.toString());
			PushInfoCollector.instance().dbErrorHappened();
		}
		
		return;
	}
	
	public int isAppRunningStatusTableEmpty() {
		// Delegates to isTableEmpty for app_running_status_table and passes on its 1/0/-1 result.
		return isTableEmpty("app_running_status_table");
	}
	
	// 更新最新一条存档的app运行时间段信息
	public void updateAppRunningStatusToTimeTable(long end) {
		// Sets the end of the newest app running row to end. An out-of-range value or an empty
		// table changes nothing.
		if (end > Integer.MAX_VALUE || end < 0) {
			PushLog.inst().log("PushDBHelper.updateAppRunningStatusToTimeTable invalid args, end=" + end);
			return;
		}
		
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getWritableDatabase();
			
			if (db == null) {
				return;
			}
			
			String sql2 = "SELECT * FROM app_running_status_table"
					+ " order by id desc limit 1";
			
			// 获取最新一条记录
			cursor = db.rawQuery(sql2, null);
			
			if (cursor != null && cursor.moveToNext()) {
				int index = cursor.getColumnIndex("id");
				if (index != -1) {
					int id = cursor.getInt(index);
					if (id > 0) {
						// 更新该记录的end
						String sql = "update app_running_status_table"
									+ " set end=" + end 
									+ " where id=" + id + ";";
						
						db.execSQL(sql);
					}
				} else {
					PushLog.inst().log("PushDBHelper.updateAppRunningStatusToTimeTable invalid index=" 
							+ index);
				}
			} else {
				PushLog.inst().log("PushDBHelper.updateAppRunningStatusToTimeTable failed to get max id");
			}
		} catch (SQLException ex) {
			PushLog.inst().log("PushDBHelper.updateAppRunningStatusToTimeTable can not open db for writeable: " + ex.toString());
			PushInfoCollector.instance().dbErrorHappened();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return;
	}
	
	
	/**
	 * Writes the app running table to the log, one id - status - start - end entry per row.
	 */
	public void printAppRunningStatus() {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getWritableDatabase();
			
			if (db == null) {
				return;
			}
			
			cursor = db.query("app_running_status_table", null, null, null, null, null, null);
			
			String tips = "";
			while (cursor.moveToNext()) {
				long start = cursor.getLong(cursor.getColumnIndex("start"));
				long end = cursor.getLong(cursor.getColumnIndex("end"));
				tips += cursor.getInt(cursor.getColumnIndex("id")) + " - "
						+ cursor.getInt(cursor.getColumnIndex("status")) + " - "
						+ start + "(" + PushTimeCalculator.secondToDate(start) + ") - "
						+ end + "(" + PushTimeCalculator.secondToDate(end) + "); ";
			}
			
			PushLog.inst().log("PushDBHelper.printAppRunningStatus tuple id - status - start - end: " + tips);
		} catch (SQLException ex) {
			PushLog.inst().log("PushDBHelper.printAppRunningStatus can not open db for writeable: " + ex.toString());
			PushInfoCollector.instance().dbErrorHappened();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	// 获取当前表中的所有app running状态信息
	public ArrayList<PushAppRunningState> getAppRunningStatusTimeTable() {
		// Returns one PushAppRunningState per row, with the status column placed in mType. null
		// means the database could not be opened or the query failed.
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getWritableDatabase();
			
			if (db == null) {
				return null;
			}
			
			ArrayList<PushAppRunningState> list = new ArrayList<PushAppRunningState>();
			
			String sql = "select * from app_running_status_table;";
			cursor = db.rawQuery(sql, null);
			
			while (cursor.moveToNext()) {
				PushAppRunningState s = new PushAppRunningState();
				
				s.mType = cursor.getInt(cursor.getColumnIndex("status"));
				s.mStart = cursor.getLong(cursor.getColumnIndex("start"));
				s.mEnd = cursor.getLong(cursor.getColumnIndex("end"));
				
				list.add(s);
			}
			
			return list;
		} catch (SQLException ex) {
			PushLog.inst().log("PushDBHelper.getAppRunningStatusTimeTable can not open db for writeable: " + ex.toString());
			PushInfoCollector.instance().dbErrorHappened();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	// 判断当前表中是否存在异常数据
	private boolean dirtyDataInAppRunningStatusTimeTable() {
		// Returns true at the first row outside 0..Integer.MAX_VALUE. A failure or a null database
		// gives false, which clearDirtyData treats as clean.
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getWritableDatabase();
			
			if (db == null) {
				return false;
			}
			
			String sql = "select * from app_running_status_table;";
			cursor = db.rawQuery(sql, null);
			
			while (cursor.moveToNext()) {
				long start = cursor.getLong(cursor.getColumnIndex("start"));
				long end = cursor.getLong(cursor.getColumnIndex("end"));
				
				if (start > Integer.MAX_VALUE || end > Integer.MAX_VALUE
						|| start < 0 || end < 0) {
					PushLog.inst().log("PushDBHelper.dirtyDataInAppRunningStatusTimeTable, find dirty data, start=" 
							+ start + ", end=" + end);
					return true;
				}
			}
			
			return false;
		} catch (SQLException ex) {
			PushLog.inst().log("PushDBHelper.getAppRunningStatusTimeTable can not open db for writeable: " 
					+ ex.toString());
			PushInfoCollector.instance().dbErrorHappened();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return false;
	}
	
	/**
	 * Deletes app running rows that start before the smaller of start and the newest row's start.
	 * Example: start 700 with a newest start of 650 gives a cutoff of 650; start 600 gives 600.
	 */
	public void clearAppRunningStatusBeforeStart(long start) {
		Cursor cursor = null;
		PushLog.inst().logToFile("PushDBHelper.clearAppRunningStatusBeforeStart start=" + start);
		try {
			SQLiteDatabase db = getWritableDatabase();
			
			if (db == null) {
				return;
			}
			
			long lastSvcStart = 0;
			
			String sql2 = "SELECT start"
					+ " FROM app_running_status_table"
					+ " order by id desc limit 1";
			
			// 获取最新一条记录的开始时间
			cursor = db.rawQuery(sql2, null);
			
			if (cursor != null && cursor.moveToNext()) {
				int index = cursor.getColumnIndex("start");
				if (index != -1) {
					lastSvcStart = cursor.getLong(index);	
				} else {
					PushLog.inst().log("PushDBHelper.clearAppRunningStatusBeforeStart invalid index=" 
							+ index);
				}
			} else {
				PushLog.inst().log("PushDBHelper.clearAppRunningStatusBeforeStart failed");
			}
			
			// Taking the smaller value keeps the newest row in the table.
			if (start < lastSvcStart) {
				lastSvcStart = start;
			}
			
			// 删除开始时间早于两者中较小值的records
			String sql = "delete from app_running_status_table where start<" + lastSvcStart;
			
			db.execSQL(sql);
		} catch (SQLException ex) {
			PushLog.inst().log("PushDBHelper.clearAppRunningStatusBeforeStart can not open db for writeable: " 
					+ ex.toString());
			PushInfoCollector.instance().dbErrorHappened();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Shifts app running records after a clock change, using the same rule as
	 * reviseTcpStatusTimeTable but without the upper-bound checks on start and timeDifference. It
	 * returns early only for a start of 0 or below or a zero difference.
	 */
	public void reviseAppRunningStatus(long start, long timeDifference) {
		PushLog.inst().logToFile("PushDBHelper.reviseAppRunningStatus svcStart=" 
				+ start + ", timeDifference=" + timeDifference);
		
		if (start <= 0 || timeDifference == 0) {
			return;
		}
		
		Cursor cursor = null;
		Cursor cursor1 = null;
		try {
			SQLiteDatabase db = getWritableDatabase();
			
			if (db == null) {
				return;
			}
			
			cursor = db.rawQuery(
					"select * from app_running_status_table"
							+ " where start=" + start + ";", null);
			int rowCount = cursor.getCount();
			List<Integer> ids = new ArrayList<Integer>();
			PushLog.inst().log("PushDBHelper.reviseAppRunningStatus rowCount=" + rowCount);
			
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));

				ids.add(id);
			}
			
			if (ids == null || ids.size() <= 0) {
				PushLog.inst().logToFile("PushDBHelper.reviseAppRunningStatus no ids");
				return;
			}
			
			// Example: ids [1, 2, 6] with the given start yield id 6, because 5 is absent, so only
			// rows with id 6 or above are shifted.
			Collections.sort(ids);
			int id = ids.get(ids.size() - 1);
			for (int i = ids.size() - 1; i > 0; i--) {
				int preId = ids.get(i - 1);
				int curId = ids.get(i);
				if (preId == curId - 1) {
					id = preId;
				} else {
					break;
				}
			}
			
			PushLog.inst().logToFile("PushDBHelper.reviseAppRunningStatus has " 
					+ ids.size() + " ids: " + ids.toString());
			PushLog.inst().logToFile("PushDBHelper.reviseAppRunningStatus use id=" + id);
			
			if (id == -1 ) {
				return;
			}			
			
			cursor1 = db.rawQuery(
					"select * from app_running_status_table"
							+ " where id>=" + id + ";", null);
			
			while (cursor1.moveToNext()) {
				// Column positions are taken from the first cursor. Both cursors select * from
				// app_running_status_table, so the positions match.
				long recordStart = cursor1.getLong(cursor.getColumnIndex("start"));
				long recordEnd = cursor1.getLong(cursor.getColumnIndex("end"));
				
				recordStart += timeDifference;
				recordEnd += timeDifference;
				
				int theId = cursor1.getInt(cursor.getColumnIndex("id"));
				
				PushLog.inst().logToFile("PushDBHelper.reviseAppRunningStatus id=" + theId 
						+ ", start from (" + PushTimeCalculator.secondToDate(recordStart - timeDifference) 
						+ ") to (" + PushTimeCalculator.secondToDate(recordStart) 
						+ "), end from (" + PushTimeCalculator.secondToDate(recordEnd - timeDifference) 
						+ ") to (" + PushTimeCalculator.secondToDate(recordEnd) + ")");
				
				String sql = "update app_running_status_table set start=" + recordStart
						+ ",end=" + recordEnd + " where id=" + theId + ";";
				
				db.execSQL(sql);
			}
		} catch (SQLException ex) {
			PushLog.inst().log("PushDBHelper.reviseAppRunningStatus can not open db for writeable: " + ex.toString());
			PushInfoCollector.instance().dbErrorHappened();
		} finally {
			if (cursor != null) {
				cursor.close();
			}	
			
			if (cursor1 != null) {
				cursor1.close();
			}		
		}		
	}




    /**
     * Returns the status of the newest app running row. The fallback values differ: -1 when the
     * database cannot be opened, and -100 when the table is empty, the column lookup fails or the
     * query throws. A caller must therefore test both values to detect that no status is
     * available.
     */
    public int getLastAppRunningStatus() {
        int status = -100;
        Cursor cur = null;

        try {
            SQLiteDatabase db = getWritableDatabase();
            if (null == db) {
                return -1;
            }

            //获取最后一条app运行记录的状态
            cur = db.rawQuery("SELECT status FROM app_running_status_table order by id desc limit 1", null);
            if (null != cur && cur.moveToNext()) {
                int idxName = cur.getColumnIndex("status");
                if (idxName != -1) {
                    status = cur.getInt(idxName);
                    PushLog.inst().logToFile("PushDBHelper.getLastAppRunningStatus got status=" + status);
                } else {
                    PushLog.inst().log("PushDBHelper.getLastAppRunningStatus invalid index=" + idxName);
                }
            } else {
                PushLog.inst().log("PushDBHelper.getLastAppRunningStatus failed");
            }
        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.getLastAppRunningStatus can not open db for writeable: "
                    + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (null != cur) {
                cur.close();
                cur = null;
            }
        }

        return status;
    }

    //用于存储app端的网络访问
    public void addAppNetworkAccess(int status, long time) {
        // Stores one status/time event. time must lie in 0..Integer.MAX_VALUE, or the call is only
        // logged. Events have no end, so this table has no update method that extends a row.
        if (time > Integer.MAX_VALUE || time < 0) {
            PushLog.inst().log("PushDBHelper.addAppNetworkAccess invalid args, status="
                    + status + ", time=" + time);
            return;
        }

        Cursor cur = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (null == db) {
                return;
            }

            PushLog.inst().log("PushDBHelper.addAppNetworkAccess status=" + status + ", time=" + time);
            ContentValues cv = new ContentValues();
            cv.put("status", status);
            cv.put("time", time);
            long id = db.insert("app_net_access_table", null, cv);
            if (id < 0) {
                PushLog.inst().log("PushDBHelper.addAppNetworkAccess failed on saving to db");
            }
        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.addAppNetworkAccess can not open db for writeable: "
                    + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (null != cur) {
                cur.close();
                cur = null;
            }
        }
    }

    /**
     * Writes every access event to the log, one id - status - time entry per row.
     */
    public void printAppNetworkAccess() {
        Cursor cur = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (null == db) {
                return;
            }

            cur = db.query("app_net_access_table",
                    null, null, null, null, null, null);

            String record = "";
            while (cur.moveToNext()) {
                int idxName = cur.getColumnIndex("time");
                long time = cur.getLong(idxName);
                idxName = cur.getColumnIndex("id");
                int id = cur.getInt(idxName);
                idxName = cur.getColumnIndex("status");
                int status = cur.getInt(idxName);
                record = record + id + " - " + status + " - " + time + "("
                        + PushTimeCalculator.secondToDate(time) + "); ";
            }
            PushLog.inst().log("PushDBHelper.printAppNetworkAccess tuple id - status - time: " + record);
        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.printAppNetworkAccess can not open db for writeable: "
                    + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (null != cur) {
                cur.close();
                cur = null;
            }
        }
    }

    /**
     * Returns one PushAppNetAccess per row. null means the database could not be opened or the
     * query failed; an empty table gives an empty list.
     */
    public ArrayList<PushAppNetAccess> getAppNetworkAccess() {
        ArrayList<PushAppNetAccess> netAccessArray = null;

        Cursor cur = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (null == db) {
                return null;
            }

            netAccessArray = new ArrayList<PushAppNetAccess>();
            cur = db.rawQuery("select * from app_net_access_table;", null);
            while (cur.moveToNext()) {
                PushAppNetAccess netAccess = new PushAppNetAccess();
                int idxName = cur.getColumnIndex("status");
                netAccess.mStatus = cur.getInt(idxName);

                idxName = cur.getColumnIndex("time");
                netAccess.mTime = cur.getLong(idxName);

                netAccessArray.add(netAccess);
            }

            return netAccessArray;
        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.getAppNetworkAccess can not open db for writeable: "
                    + e.toString());
            netAccessArray = null;
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (null != cur) {
                cur.close();
                cur = null;
            }
        }

        return netAccessArray;
    }

    /**
     * Checks only the time column, the table's single timestamp, and stops at the first value
     * outside 0..Integer.MAX_VALUE. A failure counts as clean.
     */
    private boolean dirtyDataInAppNetworkAccess() {
        Cursor cur = null;

        boolean hasDirtyData = false;
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (null == db) {
                return hasDirtyData;
            }

            cur = db.rawQuery("select * from app_net_access_table;", null);
            while (cur.moveToNext()) {
                int idxName = cur.getColumnIndex("time");
                long time = cur.getLong(idxName);
                if (time > Integer.MAX_VALUE || time < 0) {
                    hasDirtyData = true;
                    PushLog.inst().log("PushDBHelper.getAppNetworkAccess, find dirty data, time=" + time);
                    break;
                }
            }

            return hasDirtyData;
        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.getAppNetworkAccess can not open db for writeable: "
                    + e.toString());
            hasDirtyData = false;
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (null != cur) {
                cur.close();
                cur = null;
            }
        }

        return hasDirtyData;
    }

    /**
     * Deletes events whose time is below svcStartTime. Unlike the clear methods of the period
     * tables, this cutoff is not capped by the newest row, so a svcStartTime later than every
     * event empties the table. Example: events at 100, 200 and 300 with svcStartTime 250 keep only
     * 300.
     */
    public void clearAppNetAccessBeforeStart(long svcStartTime) {
        Cursor cur = null;

        PushLog.inst().logToFile("PushDBHelper.clearAppNetAccessBeforeStart time=" + svcStartTime);
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (null == db) {
                return;
            }

            String delRule = "time<" + svcStartTime;
            db.execSQL("delete from app_net_access_table where " + delRule);
        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.clearAppNetAccessBeforeStart can not open db for writeable: "
                    + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (null != cur) {
                cur.close();
                cur = null;
            }
        }
    }

    /**
     * Shifts event times after a clock change. The seed rows are those whose time equals
     * svcStartTimeBeforeProtected. Starting from the highest run of consecutive seed ids, that row
     * and every row with a later id get timeDifference added. No range check runs here; the only
     * early exits are a start of 0 or below and a zero difference.
     */
    public void reviseAppNetAccess(long svcStartTimeBeforeProtected, long timeDifference) {
        PushLog.inst().logToFile("PushDBHelper.reviseAppNetAccess svcStart=" + svcStartTimeBeforeProtected
                + ", timeDifference=" + timeDifference);
        if (svcStartTimeBeforeProtected <= 0 || timeDifference == 0) {
            return;
        }

        Cursor cur1 = null;
        Cursor cur = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (null == db) {
                return;
            }

            cur1 = db.rawQuery("select * from app_net_access_table "
                    + "where time=" + svcStartTimeBeforeProtected + ";", null);
            int rowCount = cur1.getCount();
            ArrayList<Integer> ids = new ArrayList<Integer>();
            PushLog.inst().logToFile("PushDBHelper.reviseAppNetAccess rowCount=" + rowCount);
            while (cur1.moveToNext()) {
                int idxName = cur1.getColumnIndex("id");
                int id = cur1.getInt(idxName);
                ids.add(id);
            }
            if (ids != null && ids.size() > 0) {
                Collections.sort(ids);
                int startId = ids.get(ids.size() - 1);
                for (int i = ids.size() - 1; i > 0; --i) {
                    // ids.get(i) - 1 is an int, so the comparison unboxes and compares values, not
                    // Integer references.
                    if (ids.get(i - 1) == ids.get(i) - 1) {
                        //如果有连着的id，就往上找
                        startId = ids.get(i - 1);
                    } else {
                        break;
                    }
                }
                PushLog.inst().logToFile("PushDBHelper.reviseAppNetAccess has " + ids.size() + " ids: "
                        + ids.toString());
                PushLog.inst().logToFile("PushDBHelper.reviseAppNetAccess use id=" + startId);
                if (startId != -1) {
                    //修复log
                    cur = db.rawQuery("select * from app_net_access_table "
                            + "where id>=" + startId + ";", null);
                    while (cur.moveToNext()) {
                        // Column positions come from cur1, which selects * from the same table, so
                        // they apply to cur as well.
                        int idxName = cur1.getColumnIndex("time");
                        long time = cur.getLong(idxName);
                        long revisedTime = time + timeDifference;
                        idxName = cur1.getColumnIndex("id");
                        int id = cur.getInt(idxName);

                        PushLog.inst().logToFile("PushDBHelper.reviseAppRunningStatus id="
                                + id + ", time from ("
                                + PushTimeCalculator.secondToDate(time) + ") to ("
                                + PushTimeCalculator.secondToDate(revisedTime) + ")");
                        // Each event is updated by its id, one statement per row.
                        db.execSQL("update app_net_access_table set time=" + revisedTime
                                + " where id=" + id + ";");
                    }
                }
            } else {
                PushLog.inst().logToFile("PushDBHelper.reviseAppNetAccess no ids");
            }
        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.reviseAppNetAccess can not open db for writeable: "
                    + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (null != cur1) {
                cur1.close();
                cur1 = null;
            }
            if (null != cur) {
                cur.close();
                cur = null;
            }
        }
    }

    /**
     * Drops and recreates only the five time tables, with the same columns as onCreate, which
     * empties them; tokens, messages, accounts and settings are untouched. Nothing here is wrapped
     * in a try, so an SQLException reaches the caller of clearDirtyData.
     */
    private void rebuildStateCollectionData() {
        SQLiteDatabase db = getWritableDatabase();
        if (null == db) {
            PushLog.inst().log("PushDBHelper.rebuildStateCollectionData, open db failed");
            return;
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

        db.execSQL("create table push_svc_alive_time_table("
                + "id integer primary key autoincrement, "
                + "start long, end long);");

        db.execSQL("create table push_svc_net_time_table("
                + "id integer primary key autoincrement, "
                + "type integer, start long, end long);");

        db.execSQL("create table push_svc_tcp_time_table("
                + "id integer primary key autoincrement, "
                + "tcp_connected integer, start long, end long);");

        db.execSQL("create table app_running_status_table("
                + "id integer primary key autoincrement, "
                + "status integer, start long, end long);");

        db.execSQL("create table app_net_access_table("
                + "id integer primary key autoincrement, "
                + "status integer, time long);");
    }

    /**
     * Rebuilds all five time tables when any of them holds a value outside 0..Integer.MAX_VALUE.
     * The || chain short-circuits, so scanning stops at the first dirty table. Example: if
     * app_net_access_table holds a time of -5, the other four tables are not scanned, and all five
     * are still emptied.
     */
    public void clearDirtyData() {
        boolean rebuildDB = (dirtyDataInAppNetworkAccess() ||
                dirtyDataInAppRunningStatusTimeTable() ||
                dirtyDataInNetStatusTimeTable() ||
                dirtyDataInPushSvcRunningTime() ||
                dirtyDataInTcpStatusTimeTable());

        if (rebuildDB) {
            rebuildStateCollectionData();
        }
    }

    /**
     * Upserts by cmd: an existing row gets the new cmd_key and time, and otherwise a row is
     * inserted. The check comes first because cmd is the primary key, so inserting a second row
     * for the same cmd would fail. cmd is bound as a parameter, while the two numbers are
     * concatenated into the SQL.
     */
    public void updateCmdTimeTable(String cmd, long cmdKey, long time) {
        PushLog.inst().log("PushDBHelper.updateCmdTimeTable cmd=" + cmd + ", cmdKey=" + cmdKey + ", time=" + time);
        Cursor cur = null;

        try {
            SQLiteDatabase db = getWritableDatabase();
            if (null == db) {
                return;
            }

            cur = db.rawQuery("SELECT * FROM push_cmd_time_table where "
                    + "cmd=?", new String[]{String.valueOf(cmd)});
            // Only the first row is inspected; because cmd is the primary key, at most one row can
            // match.
            if (null != cur && cur.moveToNext()) {
                //更新1条记录
                int idxName = cur.getColumnIndex("cmd");
                if (idxName != -1) {
                    PushLog.inst().log("PushDBHelper.updateCmdTimeTable update");
                    db.execSQL("update push_cmd_time_table set "
                            + "cmd_key=" + cmdKey + ", "
                            + "time=" + time + " "
                            + "where cmd=?;", new Object[]{String.valueOf(cmd)});
                } else {
                    PushLog.inst().log("PushDBHelper.updateCmdTimeTable invalid index=" + idxName);
                }
            } else {
                PushLog.inst().log("PushDBHelper.updateCmdTimeTable add new line");
                ContentValues cv = new ContentValues();
                cv.put("cmd", cmd);
                cv.put("cmd_key", cmdKey);
                cv.put("time", time);
                long id = db.insert("push_cmd_time_table", null, cv);
                if (id < 0) {
                    PushLog.inst().log("PushDBHelper.updateCmdTimeTable failed on saving to db");
                }
            }
        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.updateCmdTimeTable can not open db for writeable: "
                    + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (null != cur) {
                cur.close();
                cur = null;
            }
        }
    }

    /**
     * Writes the command table to the log, one cmd - cmd_key - time entry per row.
     */
    public void printCmdTimeTable() {
        Cursor cur = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (null == db) {
                return;
            }

            cur = db.query("push_cmd_time_table",
                    null, null, null, null, null, null);

            String record = "";
            while (cur.moveToNext()) {
                int idxName = cur.getColumnIndex("cmd");
                String cmd = cur.getString(idxName);
                idxName = cur.getColumnIndex("cmd_key");
                long cmdKey = cur.getLong(idxName);
                idxName = cur.getColumnIndex("time");
                long time = cur.getLong(idxName);
                record = record + cmd + " - " + cmdKey + " - " + time + "; ";
            }
            PushLog.inst().log("PushDBHelper.printCmdTimeTable tuple cmd - cmd_key - time: " + record);
        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.printCmdTimeTable can not open db for writeable: "
                    + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (null != cur) {
                cur.close();
                cur = null;
            }
        }
    }

    
    /**
     * Holds one app_net_access_table row in the form getAppNetworkAccess returns.
     */
    public static class PushAppNetAccess{
        public PushAppNetAccess(){}
        public PushAppNetAccess(int status, long time) {
            this.mStatus = status;
            this.mTime = time;
        }

        public int mStatus;
        public long mTime;
    }

    /**
     * Holds one push_svc_tcp_time_table row, with the stored 1/0 flag turned into mIsConnected.
     */
    public static class PushTcpTime {
        public PushTcpTime(){}
        public PushTcpTime(boolean isConnected, long start, long end) {
            this.mIsConnected = isConnected;
            this.mStart = start;
            this.mEnd = end;
        }

        public boolean mIsConnected;
        public long mStart;
        public long mEnd;
    }

    /**
     * Holds one app_running_status_table row; mType carries the status column.
     */
    public static class PushAppRunningState {
        public PushAppRunningState(){}
        public PushAppRunningState(int type, long start, long end) {
            this.mType = type;
            this.mStart = start;
            this.mEnd = end;
        }

        public int mType;
        public long mStart;
        public long mEnd;
    }

    /**
     * Holds one push_svc_net_time_table row in the form getNetStatusTimeTable returns.
     */
    public static class PushNetTime {

        public PushNetTime(){}

        public PushNetTime(int type, long start, long end) {
            this.mType = type;
            this.mStart = start;
            this.mEnd = end;
        }

        public int mType;
        public long mStart;
        public long mEnd;
    }

    public static class PushRunningTime {

        public PushRunningTime(){}

        public PushRunningTime(long start, long end) {
            this.mStart = start;
            this.mEnd = end;
        }

        public long mStart;
        public long mEnd;
    }

    /**
     * Server control settings that push_ctl_info_from_server mirrors. With the no-argument
     * constructor the flags default to false and mVersion to 0; getPushCtlInfoFromServer sets
     * mVersion to -1 if the version column is missing.
     */
    public static class PushCtlMsgFromServer {
        public boolean mStopService = false;
        public boolean mNotRestart = false;
        public boolean mNoCrashreport = false;
        public int mVersion;

        public PushCtlMsgFromServer(){}

        public PushCtlMsgFromServer(int version, boolean stopService, boolean notRestart, boolean noCrashreport) {
            this.mVersion = version;
            this.mStopService = stopService;
            this.mNotRestart = notRestart;
            this.mNoCrashreport = noCrashreport;
        }
    }

    /**
     * Holds one push_cmd_time_table row in the form getCmdTime returns.
     */
    public static class PushCmdTime {
        public PushCmdTime(){}
        public PushCmdTime(String cmd, long cmdKey, long time) {
            this.mCmd = cmd;
            this.mCmdKey = cmdKey;
            this.mTime = time;
        }

        public String mCmd;
        public long mCmdKey;
        public long mTime;
    }

    /**
     * Holds the token, device id and mac that are stored together as the single push_info row.
     */
    public static class PushDeviceInfo {
        public String mToken = null;
        public byte[] mDeviceID = null;
        public byte[] mMac = null;

        public PushDeviceInfo(){}

        public PushDeviceInfo(String token, byte[] deviceID, byte[] mac) {
            this.mToken = token;
            this.mDeviceID = deviceID;
            this.mMac = mac;
        }

        /**
         * The info is complete only when the token is non-empty and both byte arrays are non-null.
         * savePushDeviceInfo rejects null fields but not an empty token, so a stored row can still
         * fail this check.
         */
        public boolean isValid() {
            if (StringUtil.isNullOrEmpty(this.mToken) || null == this.mDeviceID || null == this.mMac) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Looks up the row that updateCmdTimeTable stored for cmd. null comes back for a null cmd, a
     * missing row, missing columns or a failed query. Otherwise mCmd is set to the argument
     * itself.
     */
    public PushCmdTime getCmdTime(String cmd) {
        PushCmdTime cmdTime = null;
        if (cmd != null) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = getWritableDatabase();
                if (db == null) {// can not open db for writeable
                    return cmdTime;
                }
                
                cursor = db.rawQuery("SELECT * FROM push_cmd_time_table where cmd=?", new String[]{cmd});
                if (cursor != null && cursor.moveToNext()) {
                    int indexCmdKey = cursor.getColumnIndex("cmd_key");
                    int indexTime = cursor.getColumnIndex("time");
                    PushLog.inst().log(
                        "PushDBHelper.getCmdTime indexCmdKey=" + indexCmdKey + ", indexTime=" + indexTime);
                    if (indexCmdKey != -1 && indexTime != -1) {
                        cmdTime = new PushCmdTime();
                        cmdTime.mCmd = cmd;
                        cmdTime.mCmdKey = cursor.getLong(indexCmdKey);
                        cmdTime.mTime = cursor.getLong(indexTime);
                        PushLog.inst().log(
                            "PushDBHelper.getCmdTime got cmd_key=" + cmdTime.mCmdKey + ", time=" + cmdTime.mTime);
                    } else {
                        PushLog.inst().log(
                            "PushDBHelper.getCmdTime invalid indexCmdKey=" + indexCmdKey + ", indexTime=" + indexTime);
                    }

                } else {
                    PushLog.inst().log("PushDBHelper.getCmdTime failed");
                }
            } catch (SQLException e) {
                PushLog.inst().log("PushDBHelper.getCmdTime can not open db for writeable: " + e.toString());
                PushInfoCollector.instance().dbErrorHappened();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return cmdTime;
    }

    /**
     * Answers whether any str_2_str_table row has this key. String.valueOf turns a null key into
     * the text "null", and that text is what gets queried. A failure reads as absent.
     */
    public boolean hasStrKey(String key) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            if (db == null) {
                return false;
            }
            cursor = db.query("str_2_str_table", null, "key_str=?", new String[]{String.valueOf(key)}, null, null, null);
                      
            if (cursor.moveToFirst()) {
                return true;
            }
        } catch (SQLiteException e) {
            PushLog.inst().log("PushDBHelper.hasStrKey " + e.getMessage());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Inserts a key/value row. A key that is already present only produces a log line, and the
     * insert still runs, because key_str has no unique constraint. The table then holds two rows
     * for that key, and getStrVal returns whichever the query yields first.
     * addOrUpdateStrKey2StrVal checks first to keep one row per key.
     */
    public void addStrKey2StrVal(String key, String value) {
        if (key == null || value == null) {
            PushLog.inst().log("PushDBHelper.addStrKey2StrVal invalid args, key=" + key + ", value=" + value);
            return;
        }
        if (hasStrKey(key)) {
            PushLog.inst().log("PushDBHelper.addStrKey2StrVal already have key=" + key);
        }
        
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            if (db == null) {
                return;
            }
            PushLog.inst().log("PushDBHelper.addStrKey2StrVal key=" + key + ", value=" + value);
            ContentValues values = new ContentValues();
            values.put("key_str", key);
            values.put("val_str", value);
            if (db.insert("str_2_str_table", null, values) < 0) {
                PushLog.inst().log("PushDBHelper.addStrKey2StrVal failed on saving to db");
            }
        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.addStrKey2StrVal can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        }
    }

    /**
     * Overwrites the value of every row with this key. A missing key is logged and nothing is
     * inserted, so a value only appears after addStrKey2StrVal.
     */
    public void updateStrKey2StrVal(String key, String value) {
        if (key == null || value == null) {
            PushLog.inst().log("PushDBHelper.updateStrKey2StrVal invalid args, key=" + key + ", value=" + value);
            return;
        }
        if (!hasStrKey(key)) {
            PushLog.inst().log("PushDBHelper.updateStrKey2StrVal don't have key=" + key);
        }
        
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getWritableDatabase();
            if (db == null) {
                return;
            }
            cursor = db.query("str_2_str_table", null, "key_str=?", new String[]{key}, null, null, null);
                      
            if (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("key_str", key);
                values.put("val_str", value);
                PushLog.inst().log("PushDBHelper.updateStrKey2StrVal, key=" + key + ", value=" + value);
                db.update("str_2_str_table", values, "key_str=?", new String[]{key});
            }
        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.updateStrKey2StrVal can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Writes the key/value table to the log, one entry per row.
     */
    public void printStrKey2StrVal() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getWritableDatabase();
            if (db == null) {
                return;
            }
            cursor = db.query("str_2_str_table", null, null, null, null, null, null);
            
            String text = "";
            while (cursor.moveToNext()) {
                String key = cursor.getString(cursor.getColumnIndex("key_str"));
                String value = cursor.getString(cursor.getColumnIndex("val_str"));
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                text = text + id + " - " + key + "(" + key + ") - " + value + "(" + value + "); ";
            }
            PushLog.inst().log("PushDBHelper.printStrKey2StrVal tuple id - start - end: " + text);
        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.printStrKey2StrVal can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns val_str of the first row matching key. It returns null for a null key, a missing key
     * or a failed read.
     */
    public String getStrVal(String key) {
        if (key == null) {
            return null;
        }
        
        String res = null;
        
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            if (db == null) {
                return res;
            }
            String sql = "select * from str_2_str_table where key_str=?;";
            cursor = db.rawQuery(sql, new String[]{key});
            if (cursor.moveToNext()) {
                res = cursor.getString(cursor.getColumnIndex("val_str"));
            }
        } catch (SQLiteException e) {
            PushLog.inst().log("PushDBHelper.getStrVal " + e.getMessage());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return res;
    }

    /**
     * Routes to update or add based on hasStrKey, which keeps one row per key as long as keys are
     * only written through this method. A null key or value returns silently. The check and the
     * write are separate database calls with no transaction around them.
     */
    public void addOrUpdateStrKey2StrVal(String key, String value) {
        if (key == null || value == null) {
            return;
        }

        if (hasStrKey(key)) {
            updateStrKey2StrVal(key, value);
        } else {
            addStrKey2StrVal(key, value);
        }
    }
    
    /**
     * Keeps one bound account name as the only row of push_account_bind_token. A null account
     * clears the table and still returns true; a failed insert leaves the table empty and returns
     * false.
     */
    public boolean savePushAccountToPersistence(String account) {
        boolean success = false;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            if (db == null) {
                PushLog.inst().log("PushDBHelper.savePushAccountToPersistence, db is null.");
                return success;
            }
            db.delete("push_account_bind_token", null, null);

            if(account == null) {
                
            	PushLog.inst().log("PushDBHelper.savePushAccountToPersistence, account is null.");
            	
            	success = true;
            	
            	return success;
            }

            ContentValues values = new ContentValues();
            values.put("account", account);
            if (db.insert("push_account_bind_token", null, values) < 0) {
                PushLog.inst().log("PushDBHelper.savePushAccountToPersistence failed on saving to db");
            } else {
                PushLog.inst().log("PushDBHelper.savePushAccountToPersistence successfully save to db, when thirdparty token come,call appBind again, account = " + account);

                success = true;
            }

        } catch (SQLiteException e) {
            PushLog.inst().log("PushDBHelper.savePushAccountToPersistence can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        }

        return success;
    }
    
    /**
     * Returns the account stored by savePushAccountToPersistence. It returns null when none is
     * stored or the read fails.
     */
    public String getAccountFromPersistence() {
    	PushLog.inst().log("PushDBHelper.getAccountFromPersistence, get the account from db");
        String result = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            if (db == null) {
                PushLog.inst().log("PushDBHelper.getAccountFromPersistence, db is null.");
                return result;
            }

            cursor = db.query("push_account_bind_token", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                PushLog.inst().log("PushDBHelper.getAccountFromPersistence, when the thirdparty token come, call appBind again, account = " + cursor.getString(cursor.getColumnIndex("account")));

                result = cursor.getString(cursor.getColumnIndex("account"));
            } else {
                PushLog.inst().log("PushDBHelper.getAccountFromPersistence, db has no account.");
            }

        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.can not open db for readable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }
    
    /**
     * Returns true only when a row holds exactly this account. A null account returns false
     * without querying.
     */
    public boolean isContainAccountInDB(String account) {
    	PushLog.inst().log("PushDBHelper.isContainAccountInDB, check account = " + account);
        boolean isEixst = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            if (db == null) {
                PushLog.inst().log("PushDBHelper.isContainAccountInDB, db is null account.");
                return isEixst;
            }

            if (account == null) {
                PushLog.inst().log("PushDBHelper.isContainAccountInDB, db has no account = " + account);
                return isEixst;
            }

            cursor = db.query("push_account_bind_token", null, "account=?", new String[] { account }, null, null, null);
            if (cursor.moveToFirst()) {
                PushLog.inst().log("PushDBHelper.isContainAccountInDB, db contain account = " + account);

                isEixst = true;
            } else {
            	PushLog.inst().log("PushDBHelper.isContainAccountInDB, db has no account = " + account);
            }

        } catch (SQLiteException e) {
        	PushLog.inst().log("PushDBHelper.isContainAccountInDB " + e.getMessage());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return isEixst;
    }
    
    /**
     * Deletes the rows that match the account and returns true once the delete ran, even when no
     * row matched.
     */
    public boolean removeAccountFromDB(String account) {
        boolean isRemove = false;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            if (db == null) {
                PushLog.inst().log("PushDBHelper.removeAccountFromDB, db is null.");
                return isRemove;
            }
            
            db.delete("push_account_bind_token", "account = ?", new String[] { account });
            PushLog.inst().log("PushDBHelper.removeAccountFromDB, remove the account, account = " + account);
            isRemove = true;
        }  catch (SQLiteException e) {
            PushLog.inst().log("PushDBHelper.removeAccountFromDB can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        }
        return isRemove;
    }
    
    /**
     * This is a non-static inner class, so each instance needs an enclosing PushDBHelper.
     * getPushAccountInfoFromDB fills these fields from push_account_info: mMulti comes from the
     * multi column, and the two token arrays from thirdpartytoken and umengtoken.
     */
    public class PushAccountInfo{
    	public String mAppver;
        public int mAppID;
        public String mAccount;
        public byte[] mThirdpartyToken;
        public byte[] mTicket;
        public boolean mMulti;
        public byte[] mUmengToken;
    }
}
