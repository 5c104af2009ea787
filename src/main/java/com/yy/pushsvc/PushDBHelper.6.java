package com.yy.pushsvc;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.PushTimeCalculator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushDBHelper extends SQLiteOpenHelper{	
	
	/**
	 * One row of app_running_status_table: mType holds the status column, and mStart/mEnd hold
	 * start/end. These are the values passed to PushTimeCalculator.secondToDate for logging.
	 */
	public static class PushAppRunningState {
		public int mType;
		public long mStart;
		public long mEnd;
		
		public PushAppRunningState() {
			
		}
		
		public PushAppRunningState(int type, long start, long end) {
			mType = type;
			mStart = start;
			mEnd = end;
		}
	}
	
	// 当手机调整时间时，需要对已经存入的tcp状态进行修正
	public void reviseTcpStatusTimeTable(long start, long timeDifference) {
		// Both values must fit in an int. timeDifference has no lower bound, so negative shifts
		// are accepted.
		if (start > Integer.MAX_VALUE || timeDifference > Integer.MAX_VALUE) {
			return;
		}
		if (start < 0) {
			return;
		}
		
		PushLog.inst().logToFile("PushDBHelper.reviseTcpStatusTimeTable svcStart=" 
				+ start + ", timeDifference=" + timeDifference);
		
		// start == 0 passes the check above but is rejected here. A zero difference would change
		// nothing.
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
			
			Collections.sort(ids);
			int id = ids.get(ids.size() - 1);
			// Picks the lowest id of the run of consecutive ids at the top of the sorted list. For
			// example, ids [3, 7, 8, 9] give 7, because 3 is not adjacent to 7.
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
				// Column indices come from cursor but are read on cursor1. This works only while
				// both queries select * from the same table, so the column order matches.
				long recordStart = cursor1.getLong(cursor.getColumnIndex("start"));
				long recordEnd = cursor1.getLong(cursor.getColumnIndex("end"));
				
				recordStart += timeDifference;
				recordEnd += timeDifference;
				
				int theId = cursor1.getInt(cursor.getColumnIndex("id"));
				
				PushLog.inst().log("PushDBHelper.reviseTcpStatusTimeTable id=" + theId 
						+ ", start from (" + PushTimeCalculator.secondToDate(recordStart - timeDifference) 
						+ ") to (" + PushTimeCalculator.secondToDate(recordStart) 
						+ "), end from (" + PushTimeCalculator.secondToDate(recordEnd - timeDifference) 
						+ ") to (" + PushTimeCalculator.secondToDate(recordEnd) + ")");
				
				String sql = "update push_svc_tcp_time_table set start=" + recordStart
						+ ",end=" + recordEnd + " where id=" + theId + ";";
				
				// Each row is updated on its own, with no transaction. An exception part way
				// through leaves the earlier rows already shifted.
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
		// Keeps stored times within [0, Integer.MAX_VALUE], the same range that
		// dirtyDataInAppRunningStatusTimeTable treats as valid.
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
			
			// SQLiteDatabase.insert returns -1 on failure. The error is only logged, not thrown.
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
		return isTableEmpty("app_running_status_table");
	}
	
	// 更新最新一条存档的app运行时间段信息
	public void updateAppRunningStatusToTimeTable(long end) {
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
					// Rows with an id of zero or below are left untouched.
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
	
	
	public void printAppRunningStatus() {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getWritableDatabase();
			
			if (db == null) {
				return;
			}
			
			cursor = db.query("app_running_status_table", null, null, null, null, null, null);
			
			String tips = "";
			// Appends every row as "id - status - start - end" and logs them in a single line.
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
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getWritableDatabase();
			
			if (db == null) {
				return null;
			}
			
			ArrayList<PushAppRunningState> list = new ArrayList<PushAppRunningState>();
			
			// There is no order by, so rows come back in whatever order SQLite returns them.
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
	
	public void clearAppRunningStatusBeforeStart(long start) {
		Cursor cursor = null;
		PushLog.inst().logToFile("PushDBHelper.clearAppRunningStatusBeforeStart start=" + start);
		try {
			SQLiteDatabase db = getWritableDatabase();
			
			if (db == null) {
				return;
			}
			
			// Stays 0 when the table is empty or the column is missing. Then a non-negative start
			// deletes only rows with start<0.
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
			
			// The threshold is the smaller of the argument and the latest row's start, so the
			// newest row is never deleted. For example, a latest start of 500 with start=800
			// deletes rows with start<500, and start=300 deletes rows with start<300.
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
	 * Same id-run shift as reviseTcpStatusTimeTable, applied to app_running_status_table. Unlike
	 * that method, it has no Integer.MAX_VALUE bound on the arguments.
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
			
			Collections.sort(ids);
			// Lowest id of the consecutive run ending at the largest id. For example, [2, 5, 6]
			// gives 5.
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
				// Indices from cursor are applied to cursor1. Both queries use select * on the
				// same table, so the positions line up.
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
				
				// Rows are updated one by one outside a transaction, so a failure mid-loop leaves
				// a partial shift.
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
}
