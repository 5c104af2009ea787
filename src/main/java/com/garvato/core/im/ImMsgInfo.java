/*
 * Abstract base for stored chat messages, holding the text, read and send state, sender display
 * data, type, timestamp and spare columns shared by subclasses such as ImGroupMsgInfo. Subclasses
 * supply the sequence id, the sender, the timestamp conversion and the ownership test. They also
 * extend update so that their own fields are copied after this class's. The column-name constants
 * let query code use the same names as the annotations.
 */
package com.garvato.core.im;

import com.dodola.rocoo.Hack;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public abstract class ImMsgInfo<T extends ImMsgInfo> implements Serializable {

	public static final int IMAGE_RAW_TYPE = 0x0101;
	public static final int TEXT_RAW_TYPE = 0x0100;
	public static final int VOICE_RAW_TYPE = 0X0102;

	public static final String MSG_TYPE = "msg_type";
	public static final String READ_STATE_COLUMN_NAME = "read_state";
	public static final String LOCAL_SEQ_ID_COLUMN_NAME = "local_seq_id";
	public static final String SENDER_ICON_COLUMN_NAME = "sender_icon";
	public static final String SEND_UID_COLUMN_NAME = "send_uid";
	public static final String SEND_STATE_COLUMN_NAME = "send_state";
	public static final String MSG_SEND_TIMESTAMP = "msg_send_timestamp";
	public static final String MSG_STATUS = "msg_status";
	public static final String MSG_REVERSE2 = "reverse2";

	/**
	 * The integer codes are grouped by range: 0x0010 to 0x0012, 0x0020 to 0x0022, and 0x0030 to
	 * 0x0031. msgStatus starts at CREATE.
	 */
	public static final int NOT_READ = 0x0010;

	public static final int READ = 0x0011;
	
	public static final int VOICE_READ = 0x0012;

	public static final int NOT_SENDED = 0x0020;

	public static final int SENDED = 0x0021;
	
	public static final int SENDING = 0x0022;
	
	public static final int CREATE = 0x0030;
	
	public static final int DELETE = 0x0031;

	@DatabaseField
	public String msgText;
	
	@DatabaseField(columnName = READ_STATE_COLUMN_NAME)
	public int readType;

	@DatabaseField(columnName = SEND_STATE_COLUMN_NAME)
	public int sendType = 0;

	@DatabaseField
	public String nickName;

	@DatabaseField(columnName = SENDER_ICON_COLUMN_NAME)
	public String senderIcon;

	@DatabaseField(columnName = MSG_TYPE)
	public int msgType;
	
	/**
	 * msgRawType and the three flags below have no DatabaseField annotation, so they are not
	 * persisted, and update does not copy them.
	 */
	public int msgRawType;
	
	@DatabaseField(columnName = MSG_SEND_TIMESTAMP)
	public long timeStamp;

	@DatabaseField
	public String reverse1;

	@DatabaseField
	public String reverse2;

	@DatabaseField
	public String reverse3;
	
	@DatabaseField(columnName = MSG_STATUS)
	public int msgStatus = CREATE;

	public boolean isSendToServer;
	
	public boolean isopen;
	
	public boolean animated;

	public ImMsgInfo() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public abstract void setTimeStamp(long timestamp);

	public abstract long getSeqId();

	public abstract long getSendUid();

	public abstract long getTimeStamp();

	public abstract boolean isSendByMe(long uid);

	/**
	 * A null argument is ignored. msgStatus and the unannotated fields are not copied, so the
	 * receiver keeps its own values for them.
	 */
	public void update(final T other) {
		if (null == other) {
			return;
		}
		this.msgText = other.msgText;
		this.readType = other.readType;
		this.sendType = other.sendType;
		this.nickName = other.nickName;
		this.senderIcon = other.senderIcon;
		this.msgType = other.msgType;
		this.timeStamp = other.timeStamp;
		this.reverse1 = other.reverse1;
		this.reverse2 = other.reverse2;
		this.reverse3 = other.reverse3;
	}
}
