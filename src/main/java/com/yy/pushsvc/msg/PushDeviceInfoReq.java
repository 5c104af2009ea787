/*
 * Request tagged with EVENT_PUSH_DEVICE_INFO (45). It writes an app version as a 16-bit-prefixed
 * string, followed by a string map of device details.
 */
package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

import java.util.Map;

public class PushDeviceInfoReq extends Marshallable {
	public String mappVer ;
	public Map<String,String> mMapInfos;

	public PushDeviceInfoReq(){
		super.setType(EventType.EVENT_PUSH_DEVICE_INFO);
	}
	@Override
	public byte[] marshall() {
		marshallInit();
		pushString16(mappVer);
		pushMap(mMapInfos,String.class);
		return super.marshall();
	}
}
