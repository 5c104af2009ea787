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
 * Helper over the push service's net-status and tcp-time tables. Each method opens the writable
 * database and returns quietly if it is null. An SQLException is logged and reported through
 * PushInfoCollector.dbErrorHappened rather than thrown.
 */
public class PushDBHelper extends SQLiteOpenHelper {

    /**
     * 一次TCP连接的时间
     */
    public static class PushTcpTime {
        /**
         * Used when fields are filled one at a time from a cursor row.
         */
        public PushTcpTime(){
            ;
        }

        public PushTcpTime(boolean isConnected, long start, long end) {
            mIsConnected = isConnected;
            mStart = start;
            mEnd = end;
        }

        /**
         * Mirrors the tcp_connected column; mStart and mEnd hold the start and end columns in
         * seconds.
         */
        public boolean mIsConnected;
        public long mStart;
        public long mEnd;
    }

    /**
     * 清理网络状况表中start早于给定时间和最后一条记录start时间的记录
     */
    public void clearNetStatusTimeTableBeforeStart(long start) {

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

            // "Last" means the highest id, not the largest start value.
            cursor = database.rawQuery(
                    "SELECT start FROM push_svc_net_time_table order by id desc limit 1", null);
            // An empty table only logs here; the delete below still runs with lastTimeStart at 0.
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

            // The cut-off is the smaller of the given start and the newest row's start, so the
            // newest row is always kept. Example: start=1000 and last start=800 deletes rows with
            // start<800. If the table is empty or the column is missing, lastTimeStart stays 0 and
            // the cut-off becomes min(start, 0).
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

        // Anything above Integer.MAX_VALUE is rejected before logging. Times here are kept within
        // the 32-bit range, as the tcp table checks also enforce.
        if (svcStart > Integer.MAX_VALUE || timeDifference > Integer.MAX_VALUE) {
            return;
        }

        PushLog.inst().logToFile("PushDBHelper.reviseNetStatusTimeTable svcStart=" + svcStart
                + ", timeDifference=" + timeDifference);

        // Nothing to shift for a non-positive svcStart or a zero difference. A negative difference
        // is allowed and shifts times back.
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

            // Several rows can share the same start. Only the last unbroken run of ids among them
            // is used as the anchor.
            cursor = database.rawQuery("select * from push_svc_net_time_table where start="
                    + svcStart + ";", null);
            int rowCount = cursor.getCount();
            ArrayList<Integer> ids = new ArrayList<Integer>();
            PushLog.inst().logToFile("PushDBHelper.reviseNetStatusTimeTable rowCount=" + rowCount);
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(cursor.getColumnIndex("id")));
            }

            if (ids != null && ids.size() > 0) {
                // Sorting ascending is required; the run detection below relies on neighbouring
                // ids.
                Collections.sort(ids);

                // 取最后一段连续id中的第一个id
                int firstId = ids.get(ids.size() - 1);
                // Walks back from the largest id while the previous id is exactly one less.
                // Example: ids [3,7,8,9] give firstId=7, and [5] gives 5.
                for (int i = ids.size() - 1; i > 0
                        && ids.get(i - 1).intValue() == ids.get(i).intValue() - 1; i--) {
                    firstId = ids.get(i - 1);
                }

                PushLog.inst().logToFile("PushDBHelper.reviseNetStatusTimeTable has " + ids.size()
                        + " ids: " + ids.toString());
                PushLog.inst().logToFile("PushDBHelper.reviseNetStatusTimeTable use id=" + firstId);

                if (firstId != -1) {
                    // Every row with id>=firstId is shifted, including later rows whose start
                    // differs from svcStart. Example: timeDifference=-30 moves start 1000 to 970
                    // and end 1200 to 1170.
                    updateCursor = database.rawQuery("select * from push_svc_net_time_table where id>="
                            + firstId + ";", null);
                    while (updateCursor.moveToNext()) {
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
                        // Each row is updated by its id while updateCursor is still open over the
                        // same table.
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

        SQLiteDatabase database = null;
        Cursor cursor = null;
        // Stays -1 when the database is null, the table is empty, the column is missing or an
        // SQLException occurs.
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

        // Only seconds in 0..Integer.MAX_VALUE are stored. Out-of-range calls are logged and
        // dropped, so dirtyDataInTcpStatusTimeTable uses the same bounds.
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
            // insert signals failure with a negative row id instead of throwing, hence the check
            // below.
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

        return isTableEmpty("push_svc_tcp_time_table");
    }

    /**
     * 更新数据库中最后一次tcp状态的结束时间
     */
    public void updateTcpStatusToTimetable(long endSecond) {

        // Same range rule as addTcpStatusToTimetable.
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
            // Only the newest row by id gets the new end; earlier rows keep theirs. An empty table
            // just logs.
            builder.append(" order by id desc limit 1");

            cursor = database.rawQuery(builder.toString(), null);

            if (cursor != null && cursor.moveToNext()) {

                col = cursor.getColumnIndex("id");
                if (col != -1) {
                    int id = cursor.getInt(col);
                    // Rows with a non-positive id are left unchanged.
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
     * Logs every row of the tcp table in one line as id - connected - start(date) - end(date). The
     * string grows with the table size.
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

        // Null means the database was unavailable or an error occurred; an empty list means no
        // rows. The query has no ORDER BY.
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
            // A partly filled list is dropped so callers see null on error, never a partial table.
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

        Cursor cursor = null;

        // Becomes true at the first row whose start or end lies outside 0..Integer.MAX_VALUE. It
        // stays false when the database is null or on error, so false does not prove the table was
        // checked.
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

                // Same bounds that addTcpStatusToTimetable and updateTcpStatusToTimetable enforce
                // on the way in.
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
            // An empty table only logs here; the delete below still runs.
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

            // As with the net table, the newest row by id always survives, and an empty table
            // leaves the cut-off at min(start, 0).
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
}
