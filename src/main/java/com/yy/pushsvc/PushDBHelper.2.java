package com.yy.pushsvc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.yy.pushsvc.msg.PushMessage;
import com.yy.pushsvc.msg.RegPushAppV2Req;
import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

public class PushDBHelper extends SQLiteOpenHelper {

	/**
	 * recordMsg passes this to AppPackageUtil.getAppKey for the manifest key check.
	 */
	Context mcontext = null;
	
	/**
	 * This is an inner class, not a static one, so it can only be created through a PushDBHelper
	 * instance.
	 */
	public class PushAccountInfo {
        public int mAppID;
        public String mAccount;
        public byte[] mTicket;
        public boolean mMulti;
        public String mAppver;
        public byte[] mThirdpartyToken;
        public byte[] mUmengToken;
    }
	
	
	public static class PushDeviceInfo {
        public String mToken=null;
        public byte[] mDeviceID=null;
        public byte[] mMac=null;
        
        public PushDeviceInfo() {
        }
        
        public PushDeviceInfo(String token, byte[] deviceID, byte[] mac) {
            mToken = token;
            mDeviceID = deviceID;
            mMac = mac;
        }
        
        /**
         * Valid only when the token is non-empty and both byte arrays are present. An empty
         * deviceid or mac array still passes.
         */
        public boolean isValid() {
            return !StringUtil.isNullOrEmpty(mToken)
                            && mDeviceID!=null
                            && mMac!=null;
        }
    }


	/**
	 * Returns null when the table is empty or a database error occurs.
	 */
	public String getTokenIDFromPersistence() {
        SQLiteDatabase db=null;
        Cursor cursor=null;
        String token=null;
        
        try {
            db = getReadableDatabase();
            if (null != db) {
                cursor = db.query("push_info", null,null, null, null, null, null);
                // Only the first row is read. The save methods keep the table to one row.
                if (cursor.moveToFirst() != true) {
                    return null;
                } else {
                    token = cursor.getString(cursor.getColumnIndex("token"));
                }
            }
        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.can not open db for readable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        }
        finally {
            if (null != cursor) cursor.close();
        }
        
        return token;
    }
	
	/**
	 * This empties the whole push_info table, which also removes the deviceid and mac.
	 */
	public boolean removeTokenIDFromDB() {
        boolean boResult = false;
        SQLiteDatabase db=null;
        
        try {
            db = getWritableDatabase();
            if (null != db) {
                db.delete("push_info", null, null);
                boResult = true;
            }
        } catch (SQLiteException e) {
            PushLog.inst().log("PushDBHelper.removeTokenIDFromDB can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        }
        
        return boResult;
    }

	public boolean saveTokenIDToPersistence(String token) {
        boolean boResult = false;
        SQLiteDatabase db=null;
        
        try {
            db = getWritableDatabase();
            if (null != db) {
                // Clearing the whole table also drops any deviceid and mac saved by
                // savePushDeviceInfo. Only the token survives this call.
                db.delete("push_info", null, null);
                if (null == token) {
                    //because we have delete all socket info, but not add token,
                    //that means save token success
                    boResult = true;
                } else {
                    ContentValues values = new ContentValues();
                    values.put("token", token);
                    if (db.insert("push_info", null, values) < 0) {
                        PushLog.inst().log("PushDBHelper.saveTokenIDToPersistence failed on saving to db");
                    } else {
                        PushLog.inst().log("PushDBHelper.saveTokenIDToPersistence successfully save to db");
                        boResult = true;
                    }
                }
            }
        } catch (SQLiteException e) {
            PushLog.inst().log("PushDBHelper.saveTokenIDToPersistence can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        }
        
        return boResult;
    }

	public PushDeviceInfo getPushDeviceInfo() {
        SQLiteDatabase db=null;
        Cursor cursor=null;
        int tokenCol=-1;
        int deviceCol=-1;
        int macCol=-1;
        PushDeviceInfo info = new PushDeviceInfo();
        
        try {
            db = getReadableDatabase();
            if (null != db) {
                cursor = db.query("push_info", null,null, null, null, null, null);
                if (cursor.moveToFirst() != true) {
                    // Returns null for an empty table, a missing database or a database error. A
                    // row without a deviceid or mac column gives a PushDeviceInfo whose isValid()
                    // is false.
                    return null;
                } else {
                    tokenCol = cursor.getColumnIndex("token");
                    info.mToken = cursor.getString(tokenCol);
                    deviceCol = cursor.getColumnIndex("deviceid");
                    if (-1 != deviceCol) {
                        info.mDeviceID = cursor.getBlob(deviceCol);
                    } else {
                        info.mDeviceID = null;
                        PushLog.inst().log("PushDBHelper.getPushDeviceInfo invalid deviceid col="+deviceCol);
                    }
                    macCol = cursor.getColumnIndex("mac");
                    if (-1 != macCol) {
                        info.mMac = cursor.getBlob(macCol);
                    } else {
                        info.mMac = null;
                        PushLog.inst().log("PushDBHelper.getPushDeviceInfo invalid mac col="+macCol);
                    }
                }
            } else {
                return null;
            }
        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.getPushDeviceInfo can not open db for readable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            return null;
        }
        finally {
            if (null != cursor) cursor.close();
        }
        
        return info;
    }

	/**
	 * This does the same delete as removeTokenIDFromDB, but gives no result to the caller.
	 */
	public void removePushDeviceInfo() {
        SQLiteDatabase db=null;
        
        try {
            db = getWritableDatabase();
            if (null != db) {
                db.delete("push_info", null, null);
            }
        } catch (SQLiteException e) {
            PushLog.inst().log("PushDBHelper.removePushDeviceInfo can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        }
        
        return;
    }

	public boolean savePushDeviceInfo(PushDeviceInfo info) {
        boolean boResult = false;
        SQLiteDatabase db=null;
        
        try {
            db = getWritableDatabase();
            if (null != db) {
                // push_info holds at most one row, because every save deletes all rows first.
                // Saving here also replaces any token written by saveTokenIDToPersistence.
                db.delete("push_info", null, null);
                // If any of the three fields is missing, the table is left empty and true is still
                // returned, so callers see success with nothing stored.
                if (null==info || info.mToken==null || info.mDeviceID==null || info.mMac==null) {
                    //because we have delete all socket info, but not add token/deviceid/mac,
                    //that means save token/deviceid/mac success
                    boResult = true;
                } else {
                    ContentValues values = new ContentValues();
                    values.put("token", info.mToken);
                    values.put("deviceid", info.mDeviceID);
                    values.put("mac", info.mMac);
                    if (db.insert("push_info", null, values) < 0) {
                        PushLog.inst().log("PushDBHelper.savePushDeviceInfo failed on saving to db");
                    } else {
                        PushLog.inst().log("PushDBHelper.savePushDeviceInfo successfully save to db");
                        boResult = true;
                    }
                }
            }
        } catch (SQLiteException e) {
            PushLog.inst().log("PushDBHelper.savePushDeviceInfo can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        }
        
        return boResult;
    }

	/**
	 * A hit on msg_id means the message was recorded before. A database error returns false, so on
	 * failure a message counts as new rather than as a duplicate.
	 */
	public boolean isReduplicateMsg(long msgID) {
    	boolean boResult = false;
        SQLiteDatabase db=null;
        Cursor cursor=null;
        
        try {
            db = getReadableDatabase();
            if (null != db) {
                String whereClause = "msg_id=" + msgID;
                cursor = db.query("push_msg", null, whereClause, null, null, null, null);
                if (cursor.moveToFirst()) {
                    //if cursor can move to first record, we find the same msg_id in db
                    boResult = true;
                } else {
                    boResult = false;
                }
            }
        } catch (SQLiteException e) {
            PushLog.inst().log("PushDBHelper.isReduplicateMsg " + e.getMessage());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (null != cursor) cursor.close();
        }
        
        return boResult;
    }

	/**
	 * Third-party messages skip the app key check. The msgflag column records which kind each row
	 * is.
	 */
	public boolean recordMsg(PushMessage p_msg, boolean isThirdPartyMsg) {
        boolean boResult = false;
        SQLiteDatabase db=null;
        
        try {
            db = getWritableDatabase();
            if (null != db) {
                if (!isThirdPartyMsg) {
	                int appKey = AppPackageUtil.getAppKey(mcontext);
	                if (appKey != 0) {
		                try {
		                	// Only a message carrying a nonzero appKey that differs from the
		                	// manifest's key is rejected, and nothing is inserted then. A zero on
		                	// either side lets the message through.
		                	if (p_msg.appKey != appKey && p_msg.appKey != 0) {
		                		PushLog.inst().log("PushDBhelper.recordMsg, msg.appkey is not same with the appkey from androidmanifest.xml");
		                		return false;
		                	}
		                } catch (NumberFormatException e) {
		                    PushLog.inst().log("PushDBhelper.recordMsg"+e.toString());
		                }
	                } 
                }
                ContentValues values = new ContentValues();
                values.put("msg_id", p_msg.msgID);
                values.put("msg_body", p_msg.msgBody);
                // Every newly recorded message starts with state 1. addMsgState and clearMsgState
                // then change bits on top of it.
                values.put("state", 1L);
                values.put("msgflag", isThirdPartyMsg);
                if (db.insert("push_msg", null, values) < 0) {
                    PushLog.inst().log("PushDBHelper.recordMsg failed on saving msgid to db");
                } else {
                    PushLog.inst().log("PushDBHelper.recordMsg successfully save msgid to db, msg from thirdparty = "+isThirdPartyMsg);
                    //keep only the 500 newest messages
                    String sql = "delete from push_msg where (select count(id) from push_msg) > 500 and id in (select id from push_msg order by id desc limit (select count(id) from push_msg) offset 500)";
                    db.execSQL(sql);
                    boResult = true;
                }
            }
        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.recordMsg can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        }
        return boResult;
    }

	/**
	 * The log line grows with every row, up to the 500 kept by recordMsg.
	 */
	public void printReceivedMsgs() {
        SQLiteDatabase db=null;
        Cursor cursor=null;
        String info = "";
        
        try {
            db = getWritableDatabase();
            if (null != db) {
                cursor = db.query("push_msg", null, null, null, null, null, null);
                while (cursor.moveToNext()) {
                    info += cursor.getString(cursor.getColumnIndex("id")) + " - "
                                    + cursor.getString(cursor.getColumnIndex("msg_id")) + " - "
                                    + cursor.getLong(cursor.getColumnIndex("state")) + "; ";
                }
                PushLog.inst().log("PushDBHelper.printReceivedMsgs tuple id - msg_id - state: " + info);
            }
        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.printReceivedMsgs can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (null != cursor) cursor.close();
        }
    }


	public PushAccountInfo getPushAccountInfoFromDB() {
        SQLiteDatabase db=null;
        Cursor cursor=null;
        PushAccountInfo info=null;
        
        try {
            db = getReadableDatabase();
            if (null != db) {
                info = new PushAccountInfo();
                cursor = db.query("push_account_info", null,null, null, null, null, null);
                // An empty table still returns a PushAccountInfo, with zero and null fields. Null
                // is returned only when the database is null or opening it throws.
                if (cursor.moveToFirst()) {
                    info.mAppID = cursor.getInt(cursor.getColumnIndex("appid"));
                    info.mAccount = cursor.getString(cursor.getColumnIndex("account"));
                    info.mTicket = cursor.getBlob(cursor.getColumnIndex("ticket"));
                    info.mMulti = cursor.getInt(cursor.getColumnIndex("multi"))>0;
                    info.mAppver = cursor.getString(cursor.getColumnIndex("appver"));
                    info.mThirdpartyToken = cursor.getBlob(cursor.getColumnIndex("thirdpartytoken"));
                    info.mUmengToken = cursor.getBlob(cursor.getColumnIndex("umengtoken"));
                }
            }
        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.getPushAccountInfoFromDB can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        }
        finally {
            if (null != cursor) cursor.close();
            //any error is swallowed; whatever was read so far is returned
            return info;
        }
    }

	public boolean savePushAccountInfoToDB(RegPushAppV2Req req) {
        boolean boResult = false;
        SQLiteDatabase db=null;
        
        try {
            db = getWritableDatabase();
            if (null != db) {
                // Account info is replaced, not merged. The old row is deleted before the new one
                // is built, so a failed insert leaves the table empty.
                db.delete("push_account_info", null, null);
                if (req.mAccount==null || req.mTicket==null) {
                    //because we have delete account info, but not add account/ticket,
                    //that means save account/ticket success
                    boResult = true;
                } else {
                    ContentValues values = new ContentValues();
                    values.put("appid", req.mAppID);
                    values.put("account", req.mAccount);
                    
                    if (req.mTicket == null) {
                    	values.put("ticket", "null".getBytes());
                    } else {
                    	values.put("ticket", req.mTicket);
                    }
                    
                    // The boolean is stored as 1 or 0. getPushAccountInfoFromDB reads it back as
                    // true for any value above 0.
                    values.put("multi", req.mMulti);
                    
                    // A missing app version is stored as the text "null", and missing tokens as
                    // the bytes of "null". Readers get those values back, not null.
                    if (req.mAppVer == null) {
                    	values.put("appver", "null");
                    } else {
                    	values.put("appver", req.mAppVer);
                    }
                    
                    if (req.mToken == null) {
                    	values.put("thirdpartytoken", "null".getBytes());
                    } else {
                    	values.put("thirdpartytoken", req.mToken);
                    }
                    
                    if (req.mThirdTokenForNonSys == null) {
                    	values.put("umengtoken", "null".getBytes());
                    } else {
                    	values.put("umengtoken", req.mThirdTokenForNonSys);
                    }
                    
                    if (db.insert("push_account_info", null, values) < 0) {
                        PushLog.inst().log("PushDBHelper.savePushAccountInfoToDB failed on saving to db");
                    } else {
                        PushLog.inst().log("PushDBHelper.savePushAccountInfoToDB successfully save to db"
                        		+ ", thirdpartytoken = " + ((req.mToken == null)? "null": "<" + req.mToken.length + " bytes>")
                        		+ ", umengtoken = " + ((req.mThirdTokenForNonSys == null)? "null": "<" + req.mThirdTokenForNonSys.length + " bytes>"));
                        boResult = true;
                    }
                }
            }
        } catch (SQLiteException e) {
            PushLog.inst().log("PushDBHelper.savePushAccountInfoToDB can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        }
        
        return boResult;
    }
	
	public boolean removePushAccountInfoFromDB() {
		boolean boResult = false;
        SQLiteDatabase db=null;
        
        try {
            db = getWritableDatabase();
            if (null != db) {
                db.delete("push_account_info", null, null);
                PushLog.inst().log("PushDBHelper.removePushAccountInfoFromDB delete finished");
                boResult = true;
            } else {
            	PushLog.inst().log("PushDBHelper.removePushAccountInfoFromDB can not get db");
            }
        } catch (SQLiteException e) {
            PushLog.inst().log("PushDBHelper.removePushAccountInfoFromDB can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        }
        
        return boResult;
	}

	/**
	 * A message is valid only when its msg_id is not yet in push_msg. On a duplicate, the stored
	 * ids are logged.
	 */
	public boolean checkMsgValidity(long mMsgID) {
        boolean result = true;
        if (isReduplicateMsg(mMsgID)) {
            result = false;
            printReceivedMsgs();
        }
        return result;
    }

	/**
	 * Only the first row with this msg_id is read. The update is applied to every row with that
	 * msg_id.
	 */
	public void addMsgState(long msgID, long newState) {
        SQLiteDatabase db=null;
        Cursor cursor=null;
        
        try {
            db = getWritableDatabase();
            if (null != db) {
                String whereClause = "msg_id=" + msgID;
                cursor = db.query("push_msg", null, whereClause, null, null, null, null);
                if (cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    // State bits only accumulate here. A message recorded with state 1 that gets
                    // newState 4 is stored as 5.
                    long dbState = cursor.getLong(cursor.getColumnIndex("state")) | newState;
                    values.put("state", dbState);
                    PushLog.inst().log("PushDBHelper.addMsgState, msgid="+msgID + " updating state to "
                                    + values.getAsLong("state"));
                    db.update("push_msg", values, whereClause, null);
                }
            }
        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.addMsgState can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (null != cursor) cursor.close();
        }
    }
	
	/**
	 * If no row matches msgID, nothing is changed.
	 */
	public void clearMsgState(long msgID, long newState) {
        SQLiteDatabase db=null;
        Cursor cursor=null;
        
        try {
            db = getWritableDatabase();
            if (null != db) {
                String whereClause = "msg_id=" + msgID;
                cursor = db.query("push_msg", null, whereClause, null, null, null, null);
                if (cursor.moveToNext()) {
                    PushLog.inst().log("PushDBHelper.clearMsgState found msg with msgid = " + msgID);
                    ContentValues values = new ContentValues();
                    long dbState = cursor.getLong(cursor.getColumnIndex("state"));
                    if (dbState==0) {
                        return;
                    }
                    // XOR flips every bit set in newState. For example, state 5 with newState 4
                    // gives 1. A stored state of 0 returns above without any update.
                    dbState = dbState ^ newState;
                    values.put("state", dbState);
                    PushLog.inst().log("PushDBHelper.clearMsgState updating state to "
                                    + values.getAsLong("state"));
                    db.update("push_msg", values, whereClause, null);
                }
            }
        } catch (SQLException e) {
            PushLog.inst().log("PushDBHelper.clearMsgState can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
        } finally {
            if (null != cursor) cursor.close();
        }
    }

}
