// Stand-in for the GeTui SDK's database helper: the database "getui.db" with the messages ("ral"),
// statistics ("st") and the SDK's stored values ("runtime"); the stores that hook into it
// (DbCallback) are called when it is made (onCreate) and when it is opened (onUpgrade, their load).
package com.igexin.push.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.igexin.push.core.db.ByteCache;
import com.igexin.push.core.db.DbCallback;
import com.igexin.push.core.db.DbManager;
import com.igexin.push.core.db.MessageStore;

public class DbHelper extends SQLiteOpenHelper {
    private final DbCallback[] callbacks = {DbManager.getInstance(), MessageStore.getInstance(), ByteCache.getInstance()};

    public DbHelper(Context context) {
        super(context, "getui.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists ral (id integer primary key, data blob, type integer, time integer)");
        db.execSQL("create table if not exists st (id integer primary key autoincrement, type integer, data text, time integer)");
        for (DbCallback callback : callbacks) {
            callback.onCreate(db);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        for (DbCallback callback : callbacks) {
            callback.onUpgrade(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // one version only
    }

    /** Adds a row; a failed insert throws. */
    public long insert(String table, ContentValues values) {
        return getWritableDatabase().insertOrThrow(table, null, values);
    }
}
