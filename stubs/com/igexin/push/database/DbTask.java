// Stand-in for the GeTui SDK's database task: a task of the SDK's executor that, when it starts, gets
// the SDK's database (DataStore's DbHelper) in db and then does its write in execute().
package com.igexin.push.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.base.common.task.BaseTask;
import com.igexin.push.core.DataStore;

public abstract class DbTask extends BaseTask {
    protected SQLiteDatabase db;
    protected ContentValues contentValues;

    public DbTask() {
        this(null);
    }

    public DbTask(ContentValues values) {
        super(0);
        this.contentValues = values;
    }

    @Override
    public void onStart() {
        db = DataStore.getInstance().getDbHelper().getWritableDatabase();
    }

    @Override
    public abstract void execute();

    @Override
    protected void onDispose() {
        db = null;
    }
}
