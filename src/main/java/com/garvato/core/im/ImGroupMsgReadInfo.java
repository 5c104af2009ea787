/*
 * ORMLite row in im_group_msg_read_info that holds a message count and an update value for one
 * logged-in user and group folder. mfId is the primary key, so there is one row per folder id
 * whatever the loginUid is.
 */
package com.garvato.core.im;

import com.dodola.rocoo.Hack;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "im_group_msg_read_info")
public class ImGroupMsgReadInfo implements Serializable {
	
	public static final String LOINID_COLUMN_NAME = "login_uid";
	public static final String GID_COLUMN_NAME = "mgid";
	public static final String FID_COLUMN_NAME = "mfId";
	
	@DatabaseField(columnName = LOINID_COLUMN_NAME)
	public long loginUid;
	
	@DatabaseField(columnName = GID_COLUMN_NAME)
	public long mgId;
	@DatabaseField(columnName = FID_COLUMN_NAME, id = true)
	public long mfId;
	@DatabaseField
	public int mSumMsgNum;
	@DatabaseField
	public int mUpdateTime;
	
	public ImGroupMsgReadInfo() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * num goes into mSumMsgNum, interval into mUpdateTime, and gId and fId into mgId and mfId.
	 */
	public ImGroupMsgReadInfo(final long loginUid, final int num, final int interval, final long gId, final long fId) {
		this.loginUid = loginUid;
		mSumMsgNum = num;
		mUpdateTime = interval;
		mgId = gId;
		mfId = fId;
	}
	
	@Override
	public String toString() {
		StringBuilder build = new StringBuilder("ImGroupMsgReadInfo{");
		build.append("uid=").append(loginUid)
				.append(", mgId=").append(mgId)
				.append(", mfId=").append(mfId)
				.append(", mSumMsgNum=").append(mSumMsgNum)
				.append(", mUpdateTime=").append(mUpdateTime)
				.append("}");
		return build.toString();
	}
}
