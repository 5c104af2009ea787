// Stand-in for the GeTui SDK's holder of its context, the app's intent service, its database and its
// connection (PushManager's initialize and register hand the first two in).
package com.igexin.push.core;

import android.content.Context;

import com.igexin.push.connection.ConnectionController;
import com.igexin.push.database.DbHelper;

public class DataStore {
    private static final DataStore sInstance = new DataStore();
    public Context context;
    public Class<?> intentService;
    private DbHelper dbHelper;

    public static DataStore getInstance() {
        return sInstance;
    }

    public synchronized DbHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = new DbHelper(context);
        }
        return dbHelper;
    }

    public ConnectionController getPushController() {
        return ConnectionController.getInstance();
    }
}
