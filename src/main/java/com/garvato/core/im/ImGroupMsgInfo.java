/*
 * Holds one group chat message as an ORMLite row keyed by a string id built from sender uid and
 * timestamp, on top of the fields shared through ImMsgInfo. Equality and hashing use folderId,
 * sendUid and timeStamp, while ordering uses timeStamp alone. update copies the base fields
 * through super.update and then this class's own fields, including the ones not stored in the
 * database.
 */
package com.garvato.core.im;

import com.dodola.rocoo.Hack;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class ImGroupMsgInfo extends ImMsgInfo<ImGroupMsgInfo> implements Serializable, Comparable {

	public static final String SEND_TIME_COLUMN_NAME = "sendTime";
	public static final String GID_COLUMN_NAME = "groupId";
	public static final String FID_COLUMN_NAME = "folderId";
	public static final String ID_COLUMN_NAME = "id";

	@DatabaseField(columnName = GID_COLUMN_NAME)
	public long groupId;

	@DatabaseField(columnName = FID_COLUMN_NAME)
	public long folderId;

	@DatabaseField(columnName = "local_seq_id")
	public long seqId;

	@DatabaseField(columnName = SEND_TIME_COLUMN_NAME)
	public long sendTime;

	@DatabaseField(columnName = "send_uid")
	public long sendUid;

	/**
	 * Primary key. Only the full constructor fills it, via getId, so an instance made with the
	 * no-argument constructor needs id set before it is saved.
	 */
	@DatabaseField(id = true, columnName = ID_COLUMN_NAME, uniqueIndex = true)
	public String id;
	
	/**
	 * bubbleType, path and sendingFailReason have no DatabaseField annotation, so they exist only
	 * in memory; update still copies them between instances.
	 */
	public int bubbleType;
	
	public String path;

	@DatabaseField
	public int mParam;
	
	public int sendingFailReason;
	
	public static interface SendFailReason {
		int UNKNOWN = -1;
		int NONE = 0;
		int FIRST = 1;
		int SECOND = 2;
		int THIRD = 3;
		int INVALID = 255;
	}

	public ImGroupMsgInfo() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	public ImGroupMsgInfo(final long sendUid, final long groupId, final long folderId,
			final long seqId, final long sendTime, final long timestamp, final String msgText, 
			final String nick) {
		// A seqId of 0 or less is ignored, and the field keeps its default of 0.
		if (0 < seqId) {
			this.seqId = seqId;
		}
		this.sendUid = sendUid;
		this.groupId = groupId;
		this.folderId = folderId;
		this.timeStamp = timestamp;
		this.nickName = nick;
		this.sendTime = sendTime;
		this.msgText = msgText;
		this.id = getId(sendUid, timestamp);
	}

	/**
	 * Concatenates the two decimal forms with no separator, so sendUid 42 and timestamp 1700 give
	 * "421700".
	 */
	public static String getId(long sendUid, long timestamp) {
		return "" + sendUid + timestamp;
	}
	
	@Override
	public String toString() {
		StringBuilder build = new StringBuilder();
		build.append("ImGroupMsgInfo{")
		.append("id=")
		.append(id)
		.append("groupId=")
		.append(groupId)
		.append(", folderId=")
		.append(folderId)
		.append(", seqId=")
		.append(seqId)
		.append(", msgText=")
		.append(msgText)
		.append(", readType=")
		.append(readType)
		.append(", sendUid='")
		.append(sendUid)
		.append("', nickName='")
		.append(nickName)
		.append("', sendTime=")
		.append(sendTime)
		.append(", timeStamp='")
		.append(timeStamp)
		.append("', mParam=")
		.append(mParam)
		.append("}");
		return build.toString();
	}

	@Override
	public boolean isSendByMe(long uid) {
		return sendUid == uid;
	}

	@Override
	public long getSeqId() {
		return seqId;
	}

	@Override
	public long getSendUid() {
		return sendUid;
	}

	@Override
	public long getTimeStamp() {
		// Scales sendTime by 1000 rather than returning the timeStamp field.
		return sendTime * 1000L;
	}

	@Override
	public void setTimeStamp(long timestamp) {
		timeStamp = timestamp;
		// sendTime becomes the value divided by a million. Setting 5,000,000,000 gives sendTime
		// 5000, so getTimeStamp then returns 5,000,000 while timeStamp keeps 5,000,000,000.
		sendTime = timeStamp / 1000L / 1000L;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}

		ImGroupMsgInfo other = (ImGroupMsgInfo) obj;
		// groupId, id and the text are not compared, so two messages are equal when folder, sender
		// and timeStamp agree.
		if (this.folderId != other.folderId) {
			return false;
		}
		if (this.sendUid != other.sendUid) {
			return false;
		}
		if (this.timeStamp != other.timeStamp) {
			return false;
		}
		return true;
	}
	
	@Override
	public int hashCode() {
		// Folds each long into an int the way Long.hashCode does and combines the same three
		// fields that equals compares, so equal messages always hash alike.
		return (((int) (sendUid ^ (sendUid >>> 32)) * 31) + (int) (folderId ^ (folderId >>> 32))) * 31 + (int) (timeStamp ^ (timeStamp >>> 32));
	}

	@Override
	public int compareTo(Object o) {
		int result = 0;
		if (o instanceof ImGroupMsgInfo) {
			// The timeStamp values are compared directly, giving -1, 0 or 1. Any
			// non-ImGroupMsgInfo compares as equal.
			final long otherTimeStamp = ((ImGroupMsgInfo) o).timeStamp;
			result = this.timeStamp < otherTimeStamp ? -1 : (this.timeStamp == otherTimeStamp ? 0 : 1);
		}
		return result;
	}
	
	@Override
	public void update(final ImGroupMsgInfo other) {
		if (null == other) {
			return;
		}
		
		// Copies the base fields first, including timeStamp, which is then assigned again from
		// other below.
		super.update(other);
		this.id = other.id;
		this.sendUid = other.sendUid;
		this.seqId = other.seqId;
		this.groupId = other.groupId;
		this.folderId = other.folderId;
		this.timeStamp = other.timeStamp;
		this.mParam = other.mParam;
		this.sendTime = other.sendTime;
		this.sendingFailReason = other.sendingFailReason;
		this.bubbleType = other.bubbleType;
		this.path = other.path;
	}
}
