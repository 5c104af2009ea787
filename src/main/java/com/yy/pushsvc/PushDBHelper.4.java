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
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds the push service alive-time table and the network-time table. Each method catches
 * SQLException, logs it, reports it through PushInfoCollector.dbErrorHappened and returns a
 * default value instead of throwing.
 */
public class PushDBHelper extends SQLiteOpenHelper {

    /**
     * One row of push_svc_net_time_table. mType, mStart and mEnd mirror its type, start and end
     * columns.
     */
    public static class PushNetTime {
        public int mType;
        public long mStart;
        public long mEnd;

        public PushNetTime() {
        }

        public PushNetTime(int tp, long start, long end) {
            mType = tp;
            mStart = start;
            mEnd = end;
        }
    }
    // -------------------------debug info------------------------------------

    /**
     * 打印所有推送服务运行记录
     */
    public void printPushSvcRunningTime() {
    	Cursor cursor = null;
    	try {
    		// getWritableDatabase throws SQLiteException, a subclass of SQLException, when the
    		// database can't be opened. The catch below handles that case as well.
    		SQLiteDatabase db = getWritableDatabase();
	    	if (db != null) {
	    		cursor = db.query("push_svc_alive_time_table", null, null,
	    				null, null, null, null);
	    		// All rows are joined into a single log line, so its length grows with the table.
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
		return getPushSvcRunningTimeBefore(-1);
	}
	
	/**
	 * 获取在某个时间之前的推送服务运行记录
	 */
	public Map<Long, Long> getPushSvcRunningTimeBefore(long ts) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getWritableDatabase();
			if (db != null) {
				// Keyed by start, so entries come out in ascending start order. Rows sharing a
				// start collapse to the one read last.
				Map<Long, Long> time = new TreeMap<Long, Long>();
				// A ts of zero or below means no cutoff. getPushSvcRunningTime passes -1 to read
				// every row.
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
				// Returns null, not an empty map, when no database is available or the query
				// fails. Callers must tell this apart from an empty table.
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
                    // A row counts as dirty when start or end falls outside [0,
                    // Integer.MAX_VALUE], the same bounds the write methods enforce. The scan
                    // stops at the first such row.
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
		PushLog.inst().logToFile("PushDBHelper.clearPushSvcRunningTimeBeforeStart start=" + ts);
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db != null) {
                // Stays 0 when the table is empty, which makes the cutoff min(ts, 0).
                long maxStart = 0;
                cursor = db.rawQuery("SELECT start FROM " + "push_svc_alive_time_table"
                		+ " order by id desc limit 1", null);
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
                // The cutoff is the smaller of ts and the start of the row with the highest id, so
                // that row is never deleted. Example: ts=500 and a newest start of 300 delete only
                // rows with start<300.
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
		// Out-of-range input returns before anything is logged. dTime has no lower bound, so a
		// negative shift is accepted.
		if (start > Integer.MAX_VALUE || dTime > Integer.MAX_VALUE || start < 0) {
			return;
		}
		PushLog.inst().logToFile("PushDBHelper.revisePushSvcRunningTime"
				+ " svcStart="+start+", timeDifference="+dTime);
		// A start of 0 or a zero shift changes nothing. This check runs after the log line, so
		// such calls still appear in the file log.
		if (start <= 0 || dTime == 0) {
			return;
		}
        Cursor cursor0 = null;
        Cursor cursor1 = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db != null) {
            	cursor0 = db.rawQuery("select * from push_svc_alive_time_table where start="+start+";", null);
            	int rowCount = cursor0.getCount();
            	List<Integer> ids = new ArrayList<Integer>();
                PushLog.inst().logToFile("PushDBHelper.revisePushSvcRunningTime rowCount="+rowCount);
                while(cursor0.moveToNext()) {
                	ids.add(cursor0.getInt(cursor0.getColumnIndex("id")));
                }
                if (ids == null || ids.size() <= 0) {
                	PushLog.inst().logToFile("PushDBHelper.revisePushSvcRunningTime no ids");
                	return;
                }
                // The query has no order by, so the ids are sorted before the backward walk.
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
            		// Every row from this id onward is shifted by dTime, not only the rows whose
            		// start matched. With ids [3, 7, 8, 9], rows 7, 8, 9 and any later ids all
            		// move by the same amount.
            		cursor1 = db.rawQuery("select * from push_svc_alive_time_table where id>="+index+";", null);
            		while(cursor1.moveToNext()) {
            			long start0 = cursor1.getLong(cursor0.getColumnIndex("start"));
            			long end0 = cursor1.getLong(cursor0.getColumnIndex("end"));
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
		// Times outside [0, Integer.MAX_VALUE] are dropped with a log line. This keeps stored rows
		// inside the range the dirty-data check accepts.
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
                // insert returns -1 instead of throwing when the row can't be written, so failure
                // is detected here and not in the catch.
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
		return isTableEmpty("push_svc_net_time_table");
	}
	
	/**
	 * 更新网络状态
	 */
	public void updateNetworkStatusToTimeTable(long ts) {
		// ts becomes the new end of the latest network row and must fall within the same bounds as
		// the inserted times.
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
                // Only the row with the highest id, the one inserted last, has its end changed. An
                // empty table only produces a log line.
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
    	Cursor cursor = null;
    	try {
    		SQLiteDatabase db = getWritableDatabase();
	    	if (db != null) {
	    		cursor = db.query("push_svc_net_time_table", null, null,
	    				null, null, null, null);
	    		// All rows are joined into a single log line, so its length grows with the table.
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
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getWritableDatabase();
			if (db != null) {
				// Rows are returned in the order the query yields them. The result is null, not
				// empty, when the database is unavailable or the query fails.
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
                    // Same range test as dirtyDataInPushSvcRunningTime, applied to the network
                    // table.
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

}
