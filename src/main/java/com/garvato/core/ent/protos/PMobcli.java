/*
 * Frames a mobile packet as a header followed by an opaque byte body, and fills that header from
 * app and device state. MobPacket.writeTo marshals the head and then pushes the body, and readFrom
 * reads them back in the same order. MobHead puts two 16-bit version numbers on the wire, followed
 * by a map from 16-bit keys to string values. Each typed setter and getter stores its value as a
 * string in that one map, under a number taken from KeyEnum.
 */
package com.garvato.core.ent.protos;

import android.annotation.SuppressLint;

import com.dodola.rocoo.Hack;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.guid.GuidFactory;
import com.yy.mobile.model.store.BizModelStore;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.IProtocol;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;
import com.garvato.core.CoreManager2;
import com.garvato.core.statistic.StatisticCore;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PMobcli {

	public static final int PROTOCOL_TYPE = 0x4E20;

	public PMobcli() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Packet made of a MobHead and a raw body; the bytes it exchanges hold only these two parts.
	 */
	public static class MobPacket implements IProtocol {

		public MobPacket() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
        }

		/**
		 * Uses a fresh Pack for each call, writes the head first and the body after it, then
		 * replaces the container's bytes. readFrom depends on this same order.
		 */
		public void writeTo(ByteString byteContainer)
        {
            Pack outputMarshaller = new Pack();
            head.marshall(outputMarshaller);
            outputMarshaller.pushBytes(body);
            byteContainer.setBytes(outputMarshaller.toBytes());
        }

		/**
		 * Fills the existing head in place, then takes the body from the bytes that follow the
		 * head.
		 */
		public void readFrom(ByteString byteContainer) {
			Unpack inputMarshaller = new Unpack(byteContainer.getBytes());
			head.unmarshall(inputMarshaller);
			body = inputMarshaller.popBytes();
		}

		public MobHead head = new MobHead();
		/**
		 * Starts as an empty array, so writeTo has a body to push even if none was set.
		 */
		public byte[] body = new byte[0];
	}

	/**
	 * Wire layout is versionMajor, versionMinor, then params. Every accessor below keeps its value
	 * as a decimal or plain string under a KeyEnum number.
	 */
	@SuppressLint("UseSparseArrays")
	public static class MobHead implements Marshallable {
		public MobHead() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		public void marshall(Pack outputMarshaller) {
			outputMarshaller.pushUint16(versionMajor);
			outputMarshaller.pushUint16(versionMinor);
			MarshalContainer.marshalMap(outputMarshaller, params);
		}

		/**
		 * Reads the fields in the same order marshall writes them, into the existing params map.
		 */
		public void unmarshall(Unpack inputMarshaller) {
			versionMajor = inputMarshaller.popUint16();
			versionMinor = inputMarshaller.popUint16();
			UnmarshalContainer.unmarshalMap(inputMarshaller, params);
		}

		public Uint16 versionMajor = new Uint16(0);
		public Uint16 versionMinor = new Uint16(0);
		/**
		 * putParam and getParam build a new Uint16 key on each call, so lookups depend on Uint16
		 * comparing by value.
		 */
		public Map<Uint16, String> params = new HashMap<Uint16, String>();

		public void setSubcid(long subcid) {
			putParam(KeyEnum.Subcid_Key.getValue(), String.valueOf(subcid));
		}

		/**
		 * Returns 0 when the entry is missing, because Long.valueOf(null) throws, or when it is
		 * not a decimal long.
		 */
		public long getSubcid() {
			String param = getParam(KeyEnum.Subcid_Key.getValue());
			try {
				return Long.valueOf(param);
			} catch (Exception e) {
			}
			return 0;
		}
		
		/**
		 * The platform is stored as its ordinal, so Android goes on the wire as "1".
		 */
		public void setAndroidPlatform() {
			putIntParam(KeyEnum.Platform_Key.getValue(), PlatformEnum.Android_Platform.getValue());
		}

		public void setDeviceId() {
			putParam(KeyEnum.Deviceid_Key.getValue(), GuidFactory.getInstance().getGuid());
		}
		
		public void setIPhonePlatform() {
			putIntParam(KeyEnum.Platform_Key.getValue(), PlatformEnum.IPhone_Platform.getValue());
		}
		
		public void setWPhonePlatform() {
			putIntParam(KeyEnum.Platform_Key.getValue(), PlatformEnum.WPhone_Platform.getValue());
		}
		
		/**
		 * A missing or non-numeric entry gives Invalid_Platform. Out-of-range numbers are clamped,
		 * so "7" becomes WPhone_Platform.
		 */
		public PlatformEnum getPlatform() {
			String param = getParam(KeyEnum.Platform_Key.getValue());
			try {
				int paramInt = Integer.valueOf(param);
				return PlatformEnum.getPlatformEnum(paramInt);
			} catch (Exception e) {
				return PlatformEnum.getPlatformEnum(0);
			}
		}

		public String getDeviceId() {
			return getParam(KeyEnum.Deviceid_Key.getValue());
		}
		
		/**
		 * Stored as "ip:port", for example ip "h" with port 80 gives "h:80".
		 */
		public void setTestEnvIpPort(String ip, int port){
			putParam(KeyEnum.TestEnv_ToIpPort_Key.getValue(), ip + ":" + port);
		}
		
		public void setTestEnvToNameGroup(String name, int group) {
			putParam(KeyEnum.TestEnv_ToNameGroup_Key.getValue(), name + ":" + group);
		}
		
		/**
		 * Replaces any value already stored under the same key.
		 */
		public void putParam(int key, String value) {
			params.put(new Uint16(key), value);
		}
		
		public void putIntParam(int key, int value) {
			putParam(key, String.valueOf(value));
		}

		/**
		 * Returns null when the key is absent.
		 */
		public String getParam(int key) {
			return params.get(new Uint16(key));
		}

		public static final String APP_DATA_TEMP_SUFFIX = "-T";

		public void setRandomAppData() {
			String sid = "" + UUID.randomUUID().toString();
			String param = sid;

			putParam(KeyEnum.AppData_Key.getValue(), param);
		}

		/**
		 * Stores a random UUID string. When isPermanent is false it appends "-T", which is what
		 * isAppDataPermanent looks for.
		 */
		public void setAppData(boolean isPermanent) {
			String sid = "" + UUID.randomUUID().toString();
			if (!isPermanent) {
				sid += APP_DATA_TEMP_SUFFIX;
			}
			String param = sid;

			putParam(KeyEnum.AppData_Key.getValue(), param);
		}

		/**
		 * The AppData entry must be set first, because a null value makes endsWith throw
		 * NullPointerException.
		 */
		public boolean isAppDataPermanent() {
			String sid = getAppData();
			return !sid.endsWith(APP_DATA_TEMP_SUFFIX);
		}

		public String getAppData() {
			return getParam(KeyEnum.AppData_Key.getValue());
		}

		/**
		 * Returns 0 when the entry is missing or is not a decimal long.
		 */
		public long getAppDataAsLong() {
			try {
				return Long.parseLong(getParam(KeyEnum.AppData_Key.getValue()));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		public void setVersion() {
			String version = VersionUtil.getLocalVersion(AppConfig.getInstance().getAppContext()).getVersionName();
			putParam(KeyEnum.Version_Key.getValue(), version);
		}

		public String getVersion() {
			return getParam(KeyEnum.Version_Key.getValue());
		}

		/**
		 * Writes the entry only when StatisticCore is available. Otherwise any earlier hdid entry
		 * stays unchanged.
		 */
		public void setHdid() {
			StatisticCore s = CoreManager2.getCore(StatisticCore.class);
			if (s != null) {
				putParam(KeyEnum.Hdid_Key.getValue(), s.getHdid());
			}
		}
		
		public String getHdid() {
			return getParam(KeyEnum.Hdid_Key.getValue());
		}
		
		public void setAppId() {
			putParam(KeyEnum.AppID_Key.getValue(), BizModelStore.INSTANCE.getHostState().getEditionName());
		}
		
		public String getAppId() {
			return getParam(KeyEnum.AppID_Key.getValue());
		}

		/**
		 * Key numbers go on the wire as Uint16, so they must stay within 0..65535. 0xEA61 is 60001
		 * and 0xEA63 is 60003.
		 */
		public enum KeyEnum {
			Invalid_Key(0), Subcid_Key(1), Platform_Key(2), Deviceid_Key(3), LoginType_Key(4), AppData_Key(5), Version_Key(
					6), Tag_MobileActName_key(7), Tag_MobileAct_id(8), Tag_MobileJsonp_key(9), 
			TestEnv_ToIpPort_Key(0xEA61), TestEnv_ToNameGroup_Key(0xEA63), Hdid_Key(65011), AppID_Key(65012);

			private int value = 0;

			private KeyEnum(int value) {
				this.value = value;
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			public int getValue() {
				return value;
			}
		}

		/**
		 * The wire value is the ordinal, so reordering or inserting constants changes the numbers
		 * that are sent and parsed.
		 */
		public enum PlatformEnum {
			Invalid_Platform, Android_Platform, IPhone_Platform, WPhone_Platform;

			PlatformEnum() {
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			public int getValue() {
				return ordinal();
			}

			/**
			 * Clamps the index instead of throwing: -3 gives Invalid_Platform and 9 gives
			 * WPhone_Platform.
			 */
			public static PlatformEnum getPlatformEnum(int Platform) {
				if (Platform < 0) {
					Platform = 0;
				} else if (Platform >= PlatformEnum.values().length) {
					Platform = PlatformEnum.values().length - 1;
				}
				return PlatformEnum.values()[Platform];
			}
		}

	}

}
