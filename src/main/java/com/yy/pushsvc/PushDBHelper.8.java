package com.yy.pushsvc;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

// SQLite helper of the push service: command times, string key/value pairs and push account records.
public class PushDBHelper extends SQLiteOpenHelper {
    
    public static class PushAppNetAccess{
        public PushAppNetAccess(){}
        public PushAppNetAccess(int status, long time) {
            this.mStatus = status;
            this.mTime = time;
        }

        public int mStatus;
        public long mTime;
    }

    public static class PushTcpTime {
        public PushTcpTime(){}
        public PushTcpTime(boolean isConnected, long start, long end) {
            this.mIsConnected = isConnected;
            this.mStart = start;
            this.mEnd = end;
        }

        public boolean mIsConnected;
        public long mStart;
        public long mEnd;
    }

    public static class PushAppRunningState {
        public PushAppRunningState(){}
        public PushAppRunningState(int type, long start, long end) {
            this.mType = type;
            this.mStart = start;
            this.mEnd = end;
        }

        public int mType;
        public long mStart;
        public long mEnd;
    }

    public static class PushNetTime {

        public PushNetTime(){}

        public PushNetTime(int type, long start, long end) {
            this.mType = type;
            this.mStart = start;
            this.mEnd = end;
        }

        public int mType;
        public long mStart;
        public long mEnd;
    }

    public static class PushRunningTime {

        public PushRunningTime(){}

        public PushRunningTime(long start, long end) {
            this.mStart = start;
            this.mEnd = end;
        }

        public long mStart;
        public long mEnd;
    }

    /**
     * Server control flags all default to false, so a message built with the empty constructor
     * asks for nothing to stop or be disabled.
     */
    public static class PushCtlMsgFromServer {
        public boolean mStopService = false;
        public boolean mNotRestart = false;
        public boolean mNoCrashreport = false;
        public int mVersion;

        public PushCtlMsgFromServer(){}

        public PushCtlMsgFromServer(int version, boolean stopService, boolean notRestart, boolean noCrashreport) {
            this.mVersion = version;
            this.mStopService = stopService;
            this.mNotRestart = notRestart;
            this.mNoCrashreport = noCrashreport;
        }
    }

    /**
     * One row of push_cmd_time_table, as returned by getCmdTime.
     */
    public static class PushCmdTime {
        public PushCmdTime(){}
        public PushCmdTime(String cmd, long cmdKey, long time) {
            this.mCmd = cmd;
            this.mCmdKey = cmdKey;
            this.mTime = time;
        }

        public String mCmd;
        public long mCmdKey;
        public long mTime;
    }

    /**
     * Token, device ID and MAC together. isValid requires all three to be present.
     */
    public static class PushDeviceInfo {
        public String mToken = null;
        public byte[] mDeviceID = null;
        public byte[] mMac = null;

        public PushDeviceInfo(){}

        public PushDeviceInfo(String token, byte[] deviceID, byte[] mac) {
            this.mToken = token;
            this.mDeviceID = deviceID;
            this.mMac = mac;
        }

        /**
         * Valid only when the token is non-empty and both byte arrays are non-null. Empty arrays
         * still pass.
         */
        public boolean isValid() {
            if (StringUtil.isNullOrEmpty(this.mToken) || null == this.mDeviceID || null == this.mMac) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Returns null when cmd is null, the database cannot be opened, no row matches, or either
     * column is absent. When several rows share a cmd, only the first one read is used.
     */
    public PushCmdTime getCmdTime(String cmd) {
        PushCmdTime cmdTime = null;
        if (cmd != null) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                // Opens the writable database even though this only reads, so it goes through the
                // same open path as the writes.
                db = getWritableDatabase();
                if (db == null) {// can not open db for writeable
                    return cmdTime;
                }
                
                cursor = db.rawQuery("SELECT * FROM push_cmd_time_table where cmd=?", new String[]{cmd});
                if (cursor != null && cursor.moveToNext()) {
                    int indexCmdKey = cursor.getColumnIndex("cmd_key");
                    int indexTime = cursor.getColumnIndex("time");
                    PushLog.inst().log(
                        "PushDBHelper.getCmdTime indexCmdKey=" + indexCmdKey + ", indexTime=" + indexTime);
                    if (indexCmdKey != -1 && indexTime != -1) {
                        cmdTime = new PushCmdTime();
                        cmdTime.mCmd = cmd;
                        cmdTime.mCmdKey = cursor.getLong(indexCmdKey);
                        cmdTime.mTime = cursor.getLong(indexTime);
                        PushLog.inst().log(
                            "PushDBHelper.getCmdTime got cmd_key=" + cmdTime.mCmdKey + ", time=" + cmdTime.mTime);
                    } else {
                        PushLog.inst().log(
                            "PushDBHelper.getCmdTime invalid indexCmdKey=" + indexCmdKey + ", indexTime=" + indexTime);
                    }

                } else {
                    PushLog.inst().log("PushDBHelper.getCmdTime failed");
                }
            } catch (SQLException e) {
                PushLog.inst().log("PushDBHelper.getCmdTime can not open db for writeable: " + e.toString());
                PushInfoCollector.instance().dbErrorHappened();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return cmdTime;
    }

    /**
     * True only if at least one row has this key. Open failures and SQLite errors also give false,
     * after being reported to PushInfoCollector.
     */
    public boolean hasStrKey(String key) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            if (db == null) {
                return false;
            }
            // String.valueOf turns a null key into the four-letter text "null", so a null key
            // matches a row stored under that literal text rather than returning false.
            cursor = db.query("str_2_str_table", null, "key_str=?", new String[]{String.valueOf(key)}, null, null, null);
                      
            if (cursor.moveToFirst()) {
                return true;
            }
        } catch (SQLiteException e) {
            PushLog.inst().log("PushDBHelper.hasStrKey " + e.getMessage());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public void addStrKey2StrVal(String key, String value) {
        if (key == null || value == null) {
            PushLog.inst().log("PushDBHelper.addStrKey2StrVal invalid args, key=" + key + ", value=" + value);
            return;
        }
        // An existing key is only logged. The insert below still runs, so a duplicate key adds
        // another row unless the table rejects it.
        if (hasStrKey(key)) {
            PushLog.inst().log("PushDBHelper.addStrKey2StrVal already have key=" + key);
        }
        
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            if (db == null) {
                return;
            }
            PushLog.inst().log("PushDBHelper.addStrKey2StrVal key=" + key + ", value=" + value);
            ContentValues values = new ContentValues();
            values.put("key_str", key);
            values.put("val_str", value);
            // insert returns -1 on failure rather than throwing, so a failed write is only logged
            // and never reaches PushInfoCollector.
            if (db.insert("str_2_str_table", null, values) < 0) {
                PushLog.inst().log("PushDBHelper.addStrKey2StrVal failed on saving to db");
            }
        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.addStrKey2StrVal can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        }
    }

    public void updateStrKey2StrVal(String key, String value) {
        if (key == null || value == null) {
            PushLog.inst().log("PushDBHelper.updateStrKey2StrVal invalid args, key=" + key + ", value=" + value);
            return;
        }
        // A missing key is only logged. The update below then finds no row and writes nothing, so
        // this never inserts.
        if (!hasStrKey(key)) {
            PushLog.inst().log("PushDBHelper.updateStrKey2StrVal don't have key=" + key);
        }
        
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getWritableDatabase();
            if (db == null) {
                return;
            }
            cursor = db.query("str_2_str_table", null, "key_str=?", new String[]{key}, null, null, null);
                      
            if (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("key_str", key);
                values.put("val_str", value);
                PushLog.inst().log("PushDBHelper.updateStrKey2StrVal, key=" + key + ", value=" + value);
                // Updates every row with this key, not just the one the cursor found.
                db.update("str_2_str_table", values, "key_str=?", new String[]{key});
            }
        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.updateStrKey2StrVal can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Writes all key/value rows to the log in one line, as "id - key(key) - value(value); " per
     * row.
     */
    public void printStrKey2StrVal() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getWritableDatabase();
            if (db == null) {
                return;
            }
            cursor = db.query("str_2_str_table", null, null, null, null, null, null);
            
            String text = "";
            while (cursor.moveToNext()) {
                String key = cursor.getString(cursor.getColumnIndex("key_str"));
                String value = cursor.getString(cursor.getColumnIndex("val_str"));
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                text = text + id + " - " + key + "(" + key + ") - " + value + "(" + value + "); ";
            }
            PushLog.inst().log("PushDBHelper.printStrKey2StrVal tuple id - start - end: " + text);
        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.printStrKey2StrVal can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the value of the first row matching the key. It returns null for a null key, no
     * match, an unopenable database or a SQLite error.
     */
    public String getStrVal(String key) {
        if (key == null) {
            return null;
        }
        
        String res = null;
        
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            if (db == null) {
                return res;
            }
            String sql = "select * from str_2_str_table where key_str=?;";
            cursor = db.rawQuery(sql, new String[]{key});
            if (cursor.moveToNext()) {
                res = cursor.getString(cursor.getColumnIndex("val_str"));
            }
        } catch (SQLiteException e) {
            PushLog.inst().log("PushDBHelper.getStrVal " + e.getMessage());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return res;
    }

    /**
     * Null key or value is ignored without logging. An existing key is updated in place; otherwise
     * a new row is inserted.
     */
    public void addOrUpdateStrKey2StrVal(String key, String value) {
        if (key == null || value == null) {
            return;
        }

        if (hasStrKey(key)) {
            updateStrKey2StrVal(key, value);
        } else {
            addStrKey2StrVal(key, value);
        }
    }
    
    /**
     * Keeps at most one account: every call first empties push_account_bind_token. A null account
     * therefore clears the stored account and counts as success.
     */
    public boolean savePushAccountToPersistence(String account) {
        boolean success = false;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            if (db == null) {
                PushLog.inst().log("PushDBHelper.savePushAccountToPersistence, db is null.");
                return success;
            }
            // The delete runs before the null check and the insert. If the insert then fails, the
            // table is left empty and false is returned.
            db.delete("push_account_bind_token", null, null);

            if(account == null) {
                
            	PushLog.inst().log("PushDBHelper.savePushAccountToPersistence, account is null.");
            	
            	success = true;
            	
            	return success;
            }

            ContentValues values = new ContentValues();
            values.put("account", account);
            if (db.insert("push_account_bind_token", null, values) < 0) {
                PushLog.inst().log("PushDBHelper.savePushAccountToPersistence failed on saving to db");
            } else {
                PushLog.inst().log("PushDBHelper.savePushAccountToPersistence successfully save to db, when thirdparty token come,call appBind again, account = " + account);

                success = true;
            }

        } catch (SQLiteException e) {
            PushLog.inst().log("PushDBHelper.savePushAccountToPersistence can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        }

        return success;
    }
    
    /**
     * Returns the first row's account, or null when the table is empty, cannot be opened, or
     * errors. The table holds at most one row when written only through
     * savePushAccountToPersistence.
     */
    public String getAccountFromPersistence() {
    	PushLog.inst().log("PushDBHelper.getAccountFromPersistence, get the account from db");
        String result = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            if (db == null) {
                PushLog.inst().log("PushDBHelper.getAccountFromPersistence, db is null.");
                return result;
            }

            cursor = db.query("push_account_bind_token", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                PushLog.inst().log("PushDBHelper.getAccountFromPersistence, when the thirdparty token come, call appBind again, account = " + cursor.getString(cursor.getColumnIndex("account")));

                result = cursor.getString(cursor.getColumnIndex("account"));
            } else {
                PushLog.inst().log("PushDBHelper.getAccountFromPersistence, db has no account.");
            }

        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.can not open db for readable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }
    
    public boolean isContainAccountInDB(String account) {
    	PushLog.inst().log("PushDBHelper.isContainAccountInDB, check account = " + account);
        boolean isEixst = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            if (db == null) {
                PushLog.inst().log("PushDBHelper.isContainAccountInDB, db is null account.");
                return isEixst;
            }

            // A null account gives false without querying. The database is still opened first.
            if (account == null) {
                PushLog.inst().log("PushDBHelper.isContainAccountInDB, db has no account = " + account);
                return isEixst;
            }

            cursor = db.query("push_account_bind_token", null, "account=?", new String[] { account }, null, null, null);
            if (cursor.moveToFirst()) {
                PushLog.inst().log("PushDBHelper.isContainAccountInDB, db contain account = " + account);

                isEixst = true;
            } else {
            	PushLog.inst().log("PushDBHelper.isContainAccountInDB, db has no account = " + account);
            }

        } catch (SQLiteException e) {
        	PushLog.inst().log("PushDBHelper.isContainAccountInDB " + e.getMessage());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return isEixst;
    }
    
    /**
     * Returns true whenever the delete runs without a SQLiteException, even if no row matched,
     * because the affected-row count is ignored.
     */
    public boolean removeAccountFromDB(String account) {
        boolean isRemove = false;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            if (db == null) {
                PushLog.inst().log("PushDBHelper.removeAccountFromDB, db is null.");
                return isRemove;
            }
            
            db.delete("push_account_bind_token", "account = ?", new String[] { account });
            PushLog.inst().log("PushDBHelper.removeAccountFromDB, remove the account, account = " + account);
            isRemove = true;
        }  catch (SQLiteException e) {
            PushLog.inst().log("PushDBHelper.removeAccountFromDB can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        }
        return isRemove;
    }
    
    /**
     * A non-static inner class, so creating one needs an enclosing PushDBHelper instance.
     */
    public class PushAccountInfo{
    	public String mAppver;
        public int mAppID;
        public String mAccount;
        public byte[] mThirdpartyToken;
        public byte[] mTicket;
        public boolean mMulti;
        public byte[] mUmengToken;
    }
}
