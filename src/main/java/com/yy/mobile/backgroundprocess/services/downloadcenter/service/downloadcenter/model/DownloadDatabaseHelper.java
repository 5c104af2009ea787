/*
 * Persists download tasks in one SQLite table of nineteen columns and rebuilds them as
 * DownloadTaskInfo objects. onCreate builds the table, queryAll turns every row into a task
 * through the small readInt, readLong and readString helpers, and insertTask writes one task with
 * a compiled statement inside a transaction. deleteTask and the three update methods find rows by
 * the url column and change only the fields they name. Every public data method catches its own
 * exceptions, logs them, and reports failure through its return value instead of throwing.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;
import com.yy.mobile.util.log.Logger2;

import java.util.ArrayList;

/**
 * The schema is created only by onCreate, and the empty onUpgrade and onDowngrade leave an
 * existing table as it is when the version passed in differs.
 */
class DownloadDatabaseHelper extends SQLiteOpenHelper {
    private final static String DOWNLOAD_TABLE_NAME = "downloadtask_list_table";

    public DownloadDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (!Logger2.isLogLevelAboveDebug()) Logger2.debug("DownloadTask SQL onCreate start:", "");
        try {
            StringBuilder createSQL = new StringBuilder();
            // IF NOT EXISTS keeps this statement harmless when the table is already there; no
            // column is declared as a key, so nothing in the schema stops two rows from sharing a
            // url.
            createSQL.append("CREATE TABLE IF NOT EXISTS ");
            createSQL.append(DOWNLOAD_TABLE_NAME);

            createSQL.append("(");
            createSQL.append("id").append(" INTEGER,"); // 0
            createSQL.append("type").append(" INTEGER,"); // 1
            createSQL.append("dgroup").append(" INTEGER,"); // 2
            createSQL.append("state").append(" INTEGER,"); // 3
            createSQL.append("mrtimes").append(" INTEGER,"); // 4
            createSQL.append("crtimes").append(" INTEGER,"); // 5
            createSQL.append("ctrans").append(" INTEGER,"); // 6
            createSQL.append("unzip").append(" INTEGER,"); // 7
            createSQL.append("tgabove").append(" INTEGER,"); // 8
            // These column names must match the keys read in queryAll and the column list in
            // insertTask, because both look columns up or bind them by these exact names.
            createSQL.append("size").append(" BIGINT,");
            createSQL.append("cursize").append(" BIGINT,");
            createSQL.append("ctime").append(" BIGINT,");
            createSQL.append("label").append(" TEXT,");
            createSQL.append("filename").append(" TEXT,");
            createSQL.append("path").append(" TEXT,");
            createSQL.append("url").append(" TEXT,");
            createSQL.append("etagkey").append(" TEXT,");
            createSQL.append("errorinfo").append(" TEXT,");
            createSQL.append("extmap").append(" TEXT");
            createSQL.append(")");

            db.execSQL(createSQL.toString());

        } catch (Exception e) {
            // A failure here is only logged and not rethrown.
            Logger2.error("DownloadTask SQL onCreate error:", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Copies one integer column into the task under the same key; an unknown column name gives
     * getColumnIndex -1, the cursor read then fails, and the exception ends the loop in queryAll.
     */
    private void readInt(DownloadTaskInfo task, Cursor cursor, String key) {
        task.putInt(key, cursor.getInt(cursor.getColumnIndex(key)));
    }

    private void readLong(DownloadTaskInfo task, Cursor cursor, String key) {
        task.putLong(key, cursor.getLong(cursor.getColumnIndex(key)));
    }

    private void readString(DownloadTaskInfo task, Cursor cursor, String key) {
        task.putString(key, cursor.getString(cursor.getColumnIndex(key)));
    }

    /**
     * Returns null, not an empty list, when the table has no rows or the query itself fails; if a
     * read throws partway, the rows gathered so far are still returned.
     */
    public ArrayList<DownloadTaskInfo> queryAll() {
        Cursor cursor = null;
        ArrayList<DownloadTaskInfo> inittasks = null;
        try {
            // Opening the database here is what runs onCreate on first use, so the table exists
            // before the query.
            SQLiteDatabase database = getWritableDatabase();
            cursor = database.query(DOWNLOAD_TABLE_NAME, null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                inittasks = new ArrayList<DownloadTaskInfo>();
                while (cursor.moveToNext()) {
                    // Each row becomes a task backed by a fresh Bundle, with every field stored
                    // under its column name as the key.
                    DownloadTaskInfo task = DownloadTaskInfo.fromBundle(new Bundle());
                    // readDatabaseTask
                    readInt(task, cursor, "id");
                    readInt(task, cursor, "type");
                    readInt(task, cursor, "dgroup");
                    readInt(task, cursor, "state");
                    readInt(task, cursor, "mrtimes");
                    readInt(task, cursor, "crtimes");
                    readInt(task, cursor, "ctrans");
                    readInt(task, cursor, "unzip");
                    readInt(task, cursor, "tgabove");
                    readLong(task, cursor, "size");
                    readLong(task, cursor, "cursize");
                    readLong(task, cursor, "ctime");
                    readString(task, cursor, "label");
                    readString(task, cursor, "filename");
                    readString(task, cursor, "path");
                    readString(task, cursor, "url");
                    readString(task, cursor, "etagkey");
                    readString(task, cursor, "errorinfo");
                    // extmap holds the extras in the text form that serializeExtras produced at
                    // insert time, and parseExtras turns it back into the task's extras.
                    task.parseExtras(cursor.getString(cursor.getColumnIndex("extmap")));
                    inittasks.add(task);
                }
            }

        } catch (Exception e) {
            Logger2.error("DownloadTask SQL load error:", e);
        } finally {
            // Closing in finally releases the cursor on the error path as well.
            if (cursor != null) {
                cursor.close();
            }
        }

        return inittasks;
    }

    private void appendColumn(StringBuilder insertSQL, String column) {
        insertSQL.append(column).append(",");
    }

    /**
     * Returns true only when the insert's transaction was marked successful; a null task, a null
     * database or any exception gives false. Nothing checks for an existing row with the same url,
     * so inserting the same task twice stores two rows.
     */
    public boolean insertTask(DownloadTaskInfo task) {
        boolean beginTransaction = false;
        boolean ok = false;
        if (task != null) {
            ok = true;
            SQLiteDatabase db = null;
            SQLiteStatement objSql = null;
            try {
                db = getWritableDatabase();
                if (db == null) {
                    return false;
                }

                // insert sql
                StringBuilder insertSQL = new StringBuilder();
                insertSQL.append("INSERT INTO ");
                insertSQL.append(DOWNLOAD_TABLE_NAME);
                insertSQL.append("(");
                appendColumn(insertSQL, "id");
                appendColumn(insertSQL, "type");
                appendColumn(insertSQL, "dgroup");
                appendColumn(insertSQL, "state");
                appendColumn(insertSQL, "mrtimes");
                appendColumn(insertSQL, "crtimes");
                appendColumn(insertSQL, "ctrans");
                appendColumn(insertSQL, "unzip");
                appendColumn(insertSQL, "tgabove");
                appendColumn(insertSQL, "size");
                appendColumn(insertSQL, "cursize");
                appendColumn(insertSQL, "ctime");

                appendColumn(insertSQL, "label");
                appendColumn(insertSQL, "filename");
                appendColumn(insertSQL, "path");
                appendColumn(insertSQL, "url");
                appendColumn(insertSQL, "etagkey");
                appendColumn(insertSQL, "errorinfo");
                insertSQL.append("extmap");
                insertSQL.append(")");
                // The nineteen placeholders pair with the nineteen columns above, and the bind
                // indexes below start at 1 and follow the same order.
                insertSQL.append("VALUES ( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

                db.beginTransaction();
                // The flag lets the finally block end the transaction only when it was actually
                // begun.
                beginTransaction = true;

                objSql = db.compileStatement(insertSQL.toString());
                // Integer fields are widened to long because SQLiteStatement binds whole numbers
                // only as long.
                objSql.bindLong(1, task.getInt("id"));
                objSql.bindLong(2, task.getInt("type"));
                objSql.bindLong(3, task.getInt("dgroup"));
                objSql.bindLong(4, task.getInt("state"));
                objSql.bindLong(5, task.getInt("mrtimes"));
                objSql.bindLong(6, task.getInt("crtimes"));
                objSql.bindLong(7, task.getInt("ctrans"));
                objSql.bindLong(8, task.getInt("unzip"));
                objSql.bindLong(9, task.getInt("tgabove"));
                objSql.bindLong(10, task.getLong("size"));
                objSql.bindLong(11, task.getLong("cursize"));
                objSql.bindLong(12, task.getLong("ctime"));
                // bindString throws on a null value, so a task lacking any of these strings is not
                // stored and the method returns false.
                objSql.bindString(13, task.getString("label"));
                objSql.bindString(14, task.getString("filename"));
                objSql.bindString(15, task.getString("path"));
                objSql.bindString(16, task.getString("url"));
                objSql.bindString(17, task.getString("etagkey"));
                objSql.bindString(18, task.getString("errorinfo"));
                objSql.bindString(19, task.serializeExtras());
                objSql.executeInsert();
                // Without this mark endTransaction rolls the insert back, which is what happens on
                // every exception path.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger2.error("DownloadTask SQL addTask:", e);
                ok = false;
            } finally {
                if (objSql != null) {
                    objSql.close();
                }
                if (beginTransaction) {
                    try {
                        // endTransaction commits or rolls back here; its own failure is logged and
                        // does not change the returned result.
                        db.endTransaction();
                    } catch (Exception e) {
                        Logger2.error("end database transaction failed.", e);
                    }
                }
            }
        }

        return ok;
    }

    /**
     * Removes every row whose url equals the task's url; true means at least one row was deleted.
     */
    public boolean deleteTask(DownloadTaskInfo task) {
        boolean ok = false;
        if (task != null) {
            try {
                SQLiteDatabase database = getWritableDatabase();
                int count = database.delete(DOWNLOAD_TABLE_NAME, "url = ?", new String[]{task.getString("url")});
                ok = count > 0 ? true : false;
            } catch (Exception e) {
                Logger2.error("DownloadTask SQL deleteTask:", e);
                ok = false;
            }
        }

        return ok;
    }

    /**
     * Writes only the state column on rows matching the task's url; false means no row matched,
     * for instance when the task was never inserted.
     */
    public boolean updateState(DownloadTaskInfo task) {
        boolean ok = false;
        if (task != null) {
            ContentValues values = new ContentValues();
            values.put("state", task.getInt("state"));
            try {
                SQLiteDatabase database = getWritableDatabase();
                int count = database.update(DOWNLOAD_TABLE_NAME, values, "url = ?", new String[]{task.getString("url")});
                ok = count > 0 ? true : false;
            } catch (Exception e) {
                Logger2.error("DownloadTask SQL updateState:", e);
                ok = false;
            }

        }

        return ok;
    }

    /**
     * Writes size and cursize in one update so the stored total and the downloaded byte count
     * always change together.
     */
    public boolean updateProgressRecord(DownloadTaskInfo task) {
        boolean ok = false;
        if (task != null) {
            ContentValues values = new ContentValues();
            values.put("size", task.getLong("size"));
            values.put("cursize", task.getLong("cursize"));
            try {
                SQLiteDatabase database = getWritableDatabase();
                int count = database.update(DOWNLOAD_TABLE_NAME, values, "url = ?", new String[]{task.getString("url")});
                ok = count > 0 ? true : false;
            } catch (Exception e) {
                Logger2.error("DownloadTask SQL updateProgress:", e);
                ok = false;
            }
        }

        return ok;
    }

    /**
     * Stores only crtimes; mrtimes is written by insertTask and by no update method here.
     */
    public boolean updateRetryTimes(DownloadTaskInfo task) {
        boolean ok = false;
        if (task != null) {
            ContentValues values = new ContentValues();
            values.put("crtimes", task.getInt("crtimes"));
            try {
                SQLiteDatabase database = getWritableDatabase();
                int count = database.update(DOWNLOAD_TABLE_NAME, values, "url = ?", new String[]{task.getString("url")});
                ok = count > 0 ? true : false;
            } catch (Exception e) {
                Logger2.error("DownloadTask SQL updateRetryTimes:", e);
                ok = false;
            }

        }

        return ok;
    }
}
