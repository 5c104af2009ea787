// Stand-in for the GeTui SDK's store of its runtime values: each value sits under a numeric key in
// table "runtime" of the database the caller hands it; encoded values go through ByteCodec.
package com.igexin.push.core.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.base.codec.ByteCodec;

public class DbManager implements DbCallback {
    private static final DbManager sInstance = new DbManager();

    public static DbManager getInstance() {
        return sInstance;
    }

    public void putString(SQLiteDatabase db, int key, String value) {
        ContentValues values = new ContentValues();
        values.put("id", key);
        values.put("value", value);
        db.replace("runtime", null, values);
    }

    public void putBytes(SQLiteDatabase db, int key, byte[] value) {
        ContentValues values = new ContentValues();
        values.put("id", key);
        values.put("value", value);
        db.replace("runtime", null, values);
    }

    /** The value's bytes, encoded; null stays null. */
    public byte[] encodeValue(String value) {
        return value == null ? null : ByteCodec.encode(value.getBytes());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        onRefresh(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
    }

    /** Makes the table again where it is missing. */
    @Override
    public void onRefresh(SQLiteDatabase db) {
        db.execSQL("create table if not exists runtime (id integer primary key, value blob)");
    }
}
