/*
 * Abstract base for stored messages whose kind is a MessageType saved by constant name. Sender ids
 * default to 0, and the id is generated by the database. getSenderTimeFormatString reads sendTime
 * as epoch milliseconds and turns it into a short label.
 */
package com.garvato.core.im;

import com.dodola.rocoo.Hack;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.yy.mobile.util.DateFormats;

import java.io.Serializable;
import java.util.Calendar;

public abstract class MessageInfo implements Serializable {
	
	public static final String SENDERUID_FIELD_NAME = "senderUid";
	public static final String SENDERGID_FIELD_NAME = "senderGid";
	public static final String SENDERFID_FIELD_NAME = "senderFid";
	public static final String MSGTYPE_FIELD_NAME = "msgType";
	public static final String SENDTIME_FIELD_NAME = "sendTime";
	public static final String ID_FIELD_NAME = "id";

	/**
	 * Stored as the constant's name, so renaming a MessageType constant breaks rows saved under
	 * the old name, while reordering constants does not.
	 */
	@DatabaseField(columnName = MSGTYPE_FIELD_NAME,
		canBeNull = false, dataType = DataType.ENUM_STRING)
	public MessageType msgType;

	@DatabaseField
	public String msgText;

	@DatabaseField(columnName = SENDTIME_FIELD_NAME)
	public long sendTime;

	@DatabaseField(columnName = SENDERUID_FIELD_NAME, defaultValue = "0")
	public long senderUid = 0;

	@DatabaseField(columnName = SENDERGID_FIELD_NAME, defaultValue = "0")
	public long senderGid = 0;
	
	@DatabaseField(columnName = SENDERFID_FIELD_NAME, defaultValue = "0")
	public long senderFid = 0;
	
	@DatabaseField(generatedId = true, columnName = ID_FIELD_NAME)
	public long id;
	
	@DatabaseField
	public String senderName;
	
	@DatabaseField
	public String senderPhotoUrl;

	public MessageInfo() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * Measures back from the last second of today: dif is end of today minus sendTime, clamped at
	 * 0, and whole days are dif divided by 86,400,000. A message sent today at 08:00 gives about
	 * 16 hours, so day 0 and "08:00". One sent yesterday at 20:00 gives about 28 hours, so day 1
	 * and a month-and-day label. Future times clamp to 0 and show the time.
	 */
	public String getSenderTimeFormatString(){
		Calendar date  = Calendar.getInstance();
		date.set(Calendar.HOUR_OF_DAY, 23);
		date.set(Calendar.MINUTE, 59);
		date.set(Calendar.SECOND, 59);
		
		long dif = date.getTime().getTime() - sendTime;
		dif = dif<0?0:dif;
		long day = dif/86400000L;
		date.clear();
		date.setTimeInMillis(sendTime);
		if(day == 0){
			return DateFormats.getDateFormat("HH:mm").format(date.getTime());
		}else {
			return DateFormats.getDateFormat("M月d日").format(date.getTime());
		}
	}
}
