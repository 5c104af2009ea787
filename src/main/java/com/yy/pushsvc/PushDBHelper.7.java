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

/**
 * Helper for the push service's state-collection tables and push_cmd_time_table. Each public
 * method catches SQLException, logs it, reports it through PushInfoCollector.dbErrorHappened() and
 * returns a fallback value instead of throwing.
 */
public class PushDBHelper extends SQLiteOpenHelper {

    public static class PushAppNetAccess {
        public int mStatus;
        public long mTime;

        public PushAppNetAccess() {
            super();
        }

        public PushAppNetAccess(int status, long time) {
            super();
            mStatus = status;
            mTime = time;
        }
    }

    /**
     * Returns the status of the row with the highest id. It returns -100 when the table is empty,
     * the column is missing or SQLException is thrown, and -1 when no database is returned.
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
        // Uses the same range that dirtyDataInAppNetworkAccess checks. A stored time such as
        // 2147483648 would make clearDirtyData wipe every state table, so such values are rejected
        // here.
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
     * Logs every row as "id - status - time(date); ". time is passed to
     * PushTimeCalculator.secondToDate for the readable form.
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
                        + PushTimeCalculator.secondToDate((long)time) + "); ";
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
     * Returns null when no database is returned or SQLException is thrown, and an empty list when
     * the table has no rows. Only status and time are copied; row ids are dropped.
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
                netAccess.mStatus = (int)cur.getInt(idxName);

                idxName = cur.getColumnIndex("time");
                netAccess.mTime = (long)cur.getLong(idxName);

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
     * Returns true at the first row whose time is outside 0..Integer.MAX_VALUE. It returns false
     * for an empty table and on SQLException, so a database error never triggers a rebuild.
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
                long time = (long) cur.getLong(idxName);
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
     * Deletes rows with time strictly less than svcStartTime. Rows whose time equals svcStartTime
     * are kept.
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
     * Adds timeDifference to recent rows of app_net_access_table. It does nothing when
     * svcStartTimeBeforeProtected is zero or negative, or when the difference is zero. Each row
     * gets its own UPDATE and there is no transaction, so an exception partway through leaves only
     * the earlier rows revised.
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
            // rowCount is only logged; the loop below decides which ids are collected.
            int rowCount = cur1.getCount();
            ArrayList<Integer> ids = new ArrayList<Integer>();
            PushLog.inst().logToFile("PushDBHelper.reviseAppNetAccess rowCount=" + rowCount);
            while (cur1.moveToNext()) {
                int idxName = cur1.getColumnIndex("id");
                int id = cur1.getInt(idxName);
                ids.add(id);
            }
            if (ids != null && ids.size() > 0) {
                // After sorting, walk down from the largest id while the ids stay consecutive.
                // startId ends as the lowest id of the trailing run. For ids 3, 7, 8, 9 the result
                // is 7, so row 3 is not revised even though it matched.
                Collections.sort(ids);
                int startId = ids.get(ids.size() - 1);
                for (int i = ids.size() - 1; i > 0; --i) {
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
                // Every row with id >= startId is shifted. This includes later rows whose time
                // differs from svcStartTimeBeforeProtected.
                if (startId != -1) {
                    //修复log
                    cur = db.rawQuery("select * from app_net_access_table "
                            + "where id>=" + startId + ";", null);
                    while (cur.moveToNext()) {
                        // The column indexes are read from cur1 but used on cur. This only works
                        // because both queries select * from the same table, so keep their column
                        // lists identical.
                        int idxName = cur1.getColumnIndex("time");
                        long time = cur.getLong(idxName);
                        long revisedTime = time + timeDifference;
                        idxName = cur1.getColumnIndex("id");
                        int id = cur.getInt(idxName);

                        PushLog.inst().logToFile("PushDBHelper.reviseAppRunningStatus id="
                                + id + ", time from ("
                                + PushTimeCalculator.secondToDate(time) + ") to ("
                                + PushTimeCalculator.secondToDate(revisedTime) + ")");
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
     * Drops and recreates the five state-collection tables, so all their rows are lost.
     * push_cmd_time_table is left as it is. Nothing here catches SQLException, so a failure
     * propagates out of clearDirtyData.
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

        // The column layout here must match what the readers use. The readers look columns up by
        // name: id, status, time, start, end, type and tcp_connected.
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
     * The || chain runs left to right and stops at the first table that reports dirty data. Any
     * single hit rebuilds all five state tables.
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
     * Upsert keyed by cmd. It updates when a row for cmd exists and inserts otherwise. If several
     * rows share cmd, the UPDATE changes all of them.
     */
    public void updateCmdTimeTable(String cmd, long cmdKey, long time) {
        PushLog.inst().log("PushDBHelper.updateCmdTimeTable cmd=" + cmd + ", cmdKey=" + cmdKey + ", time=" + time);
        Cursor cur = null;

        try {
            SQLiteDatabase db = getWritableDatabase();
            if (null == db) {
                return;
            }

            // cmd is bound as a parameter, but cmdKey and time are concatenated into the UPDATE as
            // numbers. A null cmd is looked up as the text "null" yet inserted as NULL, so it
            // never matches on a later call.
            cur = db.rawQuery("SELECT * FROM push_cmd_time_table where "
                    + "cmd=?", new String[]{String.valueOf(cmd)});
            if (null != cur && cur.moveToNext()) {
                //更新1条记录
                int idxName = cur.getColumnIndex("cmd");
                // If the cmd column cannot be found, nothing is written: no update and no insert.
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
     * Logs every row as "cmd - cmd_key - time; ". An empty table logs an empty record string.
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
}
