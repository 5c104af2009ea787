package com.yy.pushsvc;

import android.content.ComponentName;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import com.yy.pushsvc.util.PushLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PushDBHelper extends SQLiteOpenHelper{

	/**
	 * Holds the control settings kept in push_ctl_info_from_server. The no-arg constructor leaves
	 * mVersion at 0 and every flag false.
	 */
	public static class PushCtlMsgFromServer {
		public int mVersion;
		public boolean mStopService = false;
		public boolean mNotRestart = false;
		public boolean mNoCrashreport = false;
		
		public PushCtlMsgFromServer() {
		}
		
		public PushCtlMsgFromServer(int ver, boolean stopService, boolean notRestart, boolean noCrashreport) {
			mVersion = ver;
			mStopService = stopService;
			mNotRestart = notRestart;
			mNoCrashreport = noCrashreport;
		}
	}

	/**
	 * Returns null only when no database is opened, and an empty map when the query throws. Rows
	 * with msgflag 1 are left out. If a msg_id repeats, the row read last wins.
	 */
	public Map<Long, Long> getUnreportedMsgs() {
		Cursor cursor=null;
		Map<Long, Long> map = new HashMap<Long, Long>();
		try {
			SQLiteDatabase db=getWritableDatabase();
			if(db!=null) {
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
			// Closed on every path, including the early return of the map.
			if (cursor != null) cursor.close();
		}
		return null;
	}
	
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
				
				// The delete just before this keeps at most one row, so the readers only look at
				// the first row. If this insert fails, the table stays empty and both getters
				// return -1.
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
		Cursor c=null;
		// Stays -1 when the table has no row or the read throws.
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
		Cursor c=null;
		// Stays -1 when the table has no row or the read throws. Otherwise it is the start_time
		// saved by setStartTimeInfo.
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
	
	public void addReceiver(String pkgName,String clsName){
		ContentValues values;
		//cursor to find
		Cursor cs=null;
		
		try{
			SQLiteDatabase db=getWritableDatabase();
			if(db==null){
				return;
			}
			
			// String.valueOf turns a null name into the text "null" for the lookup. The insert
			// below stores the raw value.
			cs=db.query("push_receivers", null, "pkg_name=? and class_name=?"
					, new String[]{String.valueOf(pkgName), String.valueOf(clsName)}, null, null, null);
			
			// Only inserts when the exact package/class pair is absent, so repeated calls add no
			// duplicate rows.
			if(cs.moveToNext()){
				PushLog.inst().log("PushDBHelper.addReceiver found receiver named "+pkgName+"/"+clsName);
			}else{
				PushLog.inst().log("PushDBHelper.addReceiver not found receiver named "+pkgName+"/"+clsName);
				
				//not found, insert to db
				values=new ContentValues();
				values.put("pkg_name",pkgName);
				values.put("class_name", clsName);
				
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
				// Flags are stored as 1/0. The reader treats only 1 as true.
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
		PushCtlMsgFromServer msg;
		
		//cursor for query
		Cursor cs=null;
		
		try{
			// Built before the query so each field can be filled or defaulted one by one.
			msg = new PushCtlMsgFromServer();
			SQLiteDatabase db=getReadableDatabase();
			if(db==null){
				return null;
			}
			
			cs=db.query("push_ctl_info_from_server", null, null, null, null, null, null);
			if(cs.moveToFirst()) {
				int columnIndex;

				columnIndex = cs.getColumnIndex("version");
				// A missing column does not fail the read. The version falls back to -1 and each
				// flag to false.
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
				// No stored row gives null, the same as a read error.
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
		// clses is never null here. Callers get null instead of an empty list, both when no
		// receivers are stored and when the query fails before the first row. If it fails partway,
		// the rows read so far are still returned.
		if (clses == null || clses.size() <= 0)
			return null;
		else
			return clses;
		
	}
	
	public int isPushSvcRunningTimeTableEmpty(){
		return isTableEmpty("push_svc_alive_time_table");
	}
	
	/**
	 * 添加推送服务运行时段记录
	 * @param start 时段开始时间
	 * @param end 时段结束时间
	 */
	public void addPushSvcRunningTime(long start,long end){
		ContentValues values;
		// Both bounds must lie in 0..0x7FFFFFFF, the range of a signed 32-bit int. For example,
		// 2147483648 is rejected. Out-of-range calls are only logged and nothing is stored.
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
		Cursor cursor = null;
		if(endTime<=0x7FFFFFFFL && endTime >=0 ){
		try {
			SQLiteDatabase db = getWritableDatabase();
			if (db == null) {
				return;
			}

			// The row with the highest id counts as the current period. Only its end is moved, and
			// earlier periods are never touched.
			cursor = db.rawQuery(
					"SELECT * FROM push_svc_alive_time_table"
							+ " order by id desc limit 1", null);
			if (cursor != null && cursor.moveToNext()) {
				int columnIndex = cursor.getColumnIndex("id");
				if (columnIndex != -1) {
					int id = cursor.getInt(columnIndex);
					// A row whose id is not positive is skipped without logging.
					if (id > 0) {
						// endTime is joined into the SQL text as a number. The range check above
						// keeps it to plain non-negative digits.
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
	
	
}
