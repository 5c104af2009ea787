/*
 * Defines the request and response messages for subscribing to a streamer's go-live broadcast, and
 * register() adds both to EntProtocolRegistry. The request copies its string fields into one JSON
 * object and packs it as a single string. The response pops one string and parses it into
 * SubscribeBroadcastInfo. Both messages report the same service id, with separate request and
 * response URIs.
 */
package com.yy.mobile.ui.subscribebroadcast;

import com.google.gson.JsonObject;
import com.yy.mobile.util.json.JsonUtils;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Unpack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.EntProtocolRegistry;
import com.garvato.core.ent.protos.EntProtocol;

import java.io.Serializable;

/**
 * 
 * 订阅主播开播广播 协议
 *
 */
public class SubscribeBroadcastProtocol {

	/** 注册类 */
	public static void register() {
		// Registers the outgoing request class and the incoming response class in one call.
		EntProtocolRegistry.registerProtocols(SubscribeBroadcastRequest.class, PMobileSubscribeBroadcastRsp.class);
	}

	/**
	 * 请求参数以JSON字符串形式打包
	 */
	public static class SubscribeBroadcastRequest extends EntProtocol {
		public static final Uint32 REQ_SERVICE = SubscribeBroadcastService.SERVICE_ID;
		public static final Uint32 REQ_URI = SubscribeBroadcastUris.REQ_URI;
		/**
		 * Fields default to empty strings, so any value left unset is sent as "" rather than JSON
		 * null.
		 */
		public String idolUid		= "";  
		public String fansUid		= "";
		public String fansNick		= "";
		public String idolNick		= "";
		public String nobelLevel	= "";
		public String source		= "";
		public String extInfo		= "";
		
		/**
		 * This object is reused across marshall calls; addProperty replaces existing keys, so
		 * marshalling twice still sends seven keys, holding the latest values.
		 */
		public JsonObject params = new JsonObject();

		@Override
		public Uint32 getSid() {
			return REQ_SERVICE;
		}

		@Override
		public Uint32 getUri() {
			return REQ_URI;
		}

		@Override
		public void marshall(Pack packer) {
			params.addProperty("idolUid",idolUid);
			params.addProperty("fansUid",fansUid);
			params.addProperty("fansNick",fansNick);
			params.addProperty("idolNick",idolNick);
			// The JSON key is lowercase nobellevel, the same as the response's field name, not the
			// Java field's spelling.
			params.addProperty("nobellevel",nobelLevel);
			params.addProperty("source",source);
			params.addProperty("extInfo",extInfo);
			// The whole request body is one packed string holding the JSON text.
			packer.pushString(params.toString());
		}

		@Override
		public void unmarshall(Unpack unPacker) {
		}

	}
	public static class PMobileSubscribeBroadcastRsp extends EntProtocol {
		public static final Uint32 RSP_SERVICE = SubscribeBroadcastService.SERVICE_ID;
		public static final Uint32 RSP_URI = SubscribeBroadcastUris.RSP_URI;
		public  SubscribeBroadcastInfo info = new SubscribeBroadcastInfo();
		@Override
		public Uint32 getSid() {
			return RSP_SERVICE;
		}

		@Override
		public Uint32 getUri() {
			return RSP_URI;
		}

		@Override
		public void marshall(Pack bos) {
		}

		@Override
		public void unmarshall(final Unpack unPacker) {
			// Replaces the default info instance with the object parsed from the single JSON
			// string in the payload.
			info = JsonUtils.fromJson(unPacker.popString(), SubscribeBroadcastInfo.class);
		}
		
		public static class SubscribeBroadcastInfo implements Serializable{
			public String  fansNick;
			public String  fansUid;
			public String  extInfo;
			public String  idolNick;
			public String  idolUid;
			public String  nobellevel;
		}
	}
	/**
	 * 定义service id
	 */
	public static final class SubscribeBroadcastService {
		public static final Uint32 SERVICE_ID = new Uint32(5000);

	}

	/**
	 * 定义uri
	 */
	public static class SubscribeBroadcastUris {
	    public static final Uint32 REQ_URI = new Uint32(1044);
	    public static final Uint32 RSP_URI = new Uint32(1045);
	}
	
}
