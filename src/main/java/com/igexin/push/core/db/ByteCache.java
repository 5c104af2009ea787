/*
 * Lazily created singleton that holds a map from string keys to byte arrays and takes part in the
 * database callbacks, though all three of its hooks are empty.
 */
package com.igexin.push.core.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public class ByteCache implements DbCallback {

    private Map<String, byte[]> cache;
    private static ByteCache instance;

    private ByteCache() {
        this.cache = new HashMap();
    }

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static ByteCache getInstance() {
        if(instance == null) {
            instance = new ByteCache();
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase database) {
    }

    @Override
    public void onRefresh(SQLiteDatabase database) {
    }
}
