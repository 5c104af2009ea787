/*
 * Decodes the EVENT_PUSH_DEVICE_INFO_RES (52) reply. It pops the result code, the app id, then a
 * string-to-string map, in that fixed order.
 */
package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

import java.util.Map;

public class PushDeviceInfoRes extends Marshallable{
	public int mResCode;
	public int mAppID;
	public Map<String,String> mMapInfos;
	
	@Override
	public void unmarshall(byte[] bytes) {
		super.unmarshall(bytes);
		mResCode = popInt();
		mAppID = popInt();
		mMapInfos = popMap(String.class, String.class);
	}
}
