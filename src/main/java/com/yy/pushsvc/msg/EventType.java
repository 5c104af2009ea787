/*
 * Defines the integer codes for events passed between the native layer and the push service, and a
 * factory, newMessage, that turns a code into an empty Marshallable ready for unmarshall. A code
 * the factory does not map yields null, whether it is missing from the switch or listed with an
 * empty case; PushNativeEventHandler logs such events and drops them. Each constant used as a case
 * label must have its own value, or the switch will not compile.
 */
package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

/**
 * 事件类型
 *
 *
 */
public class EventType
{

	/**
	 * The 0–25 codes are not contiguous: 4 and 6 have no constant here, and the tag codes further
	 * down take 26 to 29.
	 */
	public static final int EVENT_LOGIN = 0;

	public static final int EVENT_LOGIN_RES = 1;
	
    // 心跳通知
    public static final int EVENT_PING = 2;
    
    // 心跳通知应答
    public static final int EVENT_PONG = 3;
    
    // 被挤通知
    public static final int EVENT_FORCE_OUT = 5;
    
    // 推送通知
    public static final int EVENT_PUSH_NOTIFICATION = 7;
    
    // 获取ap相应的推送
    public static final int EVENT_FETCH_PUSH_MSG = 8;
    
    public static final int EVENT_FETCH_PUSH_MSG_RES = 9;
    
    public static final int EVENT_FETCH_PUSH_MSG_ACK = 10;
    
    //静默程序注册对应AP
    public static final int EVENT_REG_CARED_APP = 11;
    
    public static final int EVENT_REG_CARED_APP_RES = 12;
    
    public static final int EVENT_PUSH_INIT_ENV = 13;
    
    public static final int EVENT_MSG_DIRECT = 14;
    
    //反注册
    public static final int EVENT_UNREG_PUSH_APP = 15;
    //反注册应答
    public static final int EVENT_UNREG_PUSH_APP_RES = 16;
    //推送到client后统计
    public static final int EVENT_PUSH_MSG_STAT = 17;
    //统计应答
    public static final int EVENT_PUSH_MSG_STAT_ACK = 18;
    /**
     * The V2 register and unregister codes (19–22) are separate from the older 11/12 and 15/16
     * pairs. newMessage decodes only the two V2 responses.
     */
    public static final int EVENT_REG_PUSH_APP_V2 = 19;
    public static final int EVENT_REG_PUSH_APP_RES_V2 = 20;
    public static final int EVENT_UNREG_PUSH_APP_V2 = 21;
    public static final int EVENT_UNREG_PUSH_APP_RES_V2 = 22;
    
    public static final int EVENT_PUSH_SVC_INFO = 23;
    //发送控平信息所需的数据
    public static final int EVENT_CTL_INFO = 24;
    public static final int EVENT_PUSH_REPORT_INFO = 25;
    
    /**
     * 99 and 100 sit apart from the grouped ranges. Code 100 is decoded into the msg-package
     * PushLog in the switch below, not the util PushLog that the receivers import.
     */
    public static final int EVENT_CHANNEL_STATE = 99;
    public static final int EVENT_NATIVE_LOG = 100;
    public static final int EVENT_NETWORK_CHANGE = 31;
    
    public static final int EVENT_RELOGIN_FAILED = 32;
    public static final int EVENT_CONN_TO_AP = 34;
    public static final int EVENT_UPLOAD_PUSH_STATE = 35;
    public static final int EVENT_UPLOAD_PUSH_STATE_RES = 36;
    public static final int EVENT_UPDATE_SIM_INFO = 37;
    public static final int EVENT_UPLOAD_AP_PUSH_LOGIN_REQ_COUNT = 50;
    public static final int EVENT_PUSH_LOGIN_TIMEOUT_COUNT = 51;
    
    /**
     * These are written in hex: 0x1b is 27 and 0x1a is 26, and below 0x1d is 29 and 0x1c is 28.
     * Each response code is therefore one less than its request code.
     */
    public static final int EVENT_PUSH_SET_TAG = 0x1b;
    public static final int EVENT_SET_TAG_RES = 0x1a;

    public static final int EVENT_PUSH_DEL_TAG = 0x1d;
    public static final int EVENT_DEL_TAG_RES = 0x1c;
    
    /**
     * The device-info request is 45, but its response is 52 rather than the next number.
     */
    public static final int EVENT_PUSH_DEVICE_INFO = 45;
    public static final int EVENT_PUSH_DEVICE_INFO_RES = 52;
    public static final int EVENT_TEST = 300;
    public static final int EVENT_LINK_RECONNECT = 301;
    public static final int EVENT_CURRENT_LINK_RECONNECT = 302;
    
    /**
     * Codes 200–205 are for events raised inside the process. The network receiver posts
     * INTERNAL_EVENT_NETWORK_CHANGED with a boolean rather than a message, and newMessage maps
     * none of these codes.
     */
    public static final int INTERNAL_EVENT_APP_REGISTER = 200;
    public static final int INTERNAL_EVENT_APP_DEREGISTER = 201;
    public static final int INTERNAL_EVENT_SM_TIMER = 202;
    public static final int INTERNAL_EVENT_NETWORK_CHANGED = 203;
    public static final int INTERNAL_EVENT_NETWORK_ACCESS = 204;
    public static final int INTERNAL_EVENT_PROC_EXIT = 205;
    /**
     * Each call returns a new, unfilled instance, and the caller must call unmarshall with the
     * payload before reading any field. It returns null for any unmapped code, including the
     * request-side codes listed below with empty cases.
     */
    static public Marshallable newMessage(int type){
    	Marshallable ret = null;
    	switch (type) {
			case EVENT_PUSH_LOGIN_TIMEOUT_COUNT:
				ret = new PushEvtPushLoginTimeOutCount();
				break;
			case EVENT_UPLOAD_AP_PUSH_LOGIN_REQ_COUNT:
				ret = new PushEvtUploadAPPushLoginReqCount();
				break;
			case EVENT_UPLOAD_PUSH_STATE_RES:
				ret = new PushEvtUploadTypeStatesRes();
				break;
			case EVENT_CONN_TO_AP:
				ret = new PushEvtConnToAp();
				break;
			case EVENT_RELOGIN_FAILED:
				ret = new PushEvtReloginFailed();
				break;
			// Listed but left null: report info here, and below service info, the V2 register and
			// unregister requests, the set/delete tag requests and the device-info request. None
			// of these can be built through this factory; PushDeviceInfoReq, for instance, is
			// constructed directly and sets its own type.
			case EVENT_PUSH_REPORT_INFO:
				break;
			case EVENT_SET_TAG_RES:
				ret = new PushEvtSetTagRes();
				break;
			case EVENT_DEL_TAG_RES:
				ret = new PushEvtDelTagRes();
				break;
			case EVENT_CTL_INFO:
				ret = new PushEvtCtlInfo();
				break;
			case EVENT_PUSH_SVC_INFO:
				break;
			case EVENT_UNREG_PUSH_APP_RES_V2:
				ret = new PushEvtUnRegPushAppResV2();
				break;
			case EVENT_UNREG_PUSH_APP_V2:
				break;
			case EVENT_REG_PUSH_APP_RES_V2:
				ret = new PushEvtRegPushAppResV2();
				break;
			case EVENT_REG_PUSH_APP_V2:
				break;
			case EVENT_PUSH_MSG_STAT_ACK:
				ret = new PushMsgStatAck();
				break;
			case EVENT_PUSH_MSG_STAT:
				ret = new PushMsgStat();
				break;
			case EVENT_UNREG_PUSH_APP_RES:
				ret = new UnregPushAppRes();
				break;
			case EVENT_UNREG_PUSH_APP:
				ret = new UnregPushApp();
				break;
			case EVENT_MSG_DIRECT:
				ret = new PushMsgDirect();
				break;
	        case EVENT_LOGIN:
	        	ret = new PushLogin();
	            break;
	        case EVENT_LOGIN_RES:
	        	ret = new PushLoginRes();
	            break;
	        case EVENT_PING:
	        	ret = new APPing();
	            break;
	        case EVENT_PONG:
	        	ret = new APPong();
	            break;
	        case EVENT_FORCE_OUT:
	        	ret = new ForceOut();
	            break;
	        case EVENT_PUSH_NOTIFICATION:
	        	ret = new PushNotification();
	            break;
	        case EVENT_FETCH_PUSH_MSG:
	        	ret = new FetchPushMsg();
	            break;
	        case EVENT_FETCH_PUSH_MSG_RES:
	        	ret = new FetchPushMsgRes();
	            break;
	        case EVENT_FETCH_PUSH_MSG_ACK:
	        	ret = new FetchPushMsgAck();
	            break;
	        case EVENT_REG_CARED_APP:
	        	ret = new RegCaredApp();
	            break;
	        case EVENT_REG_CARED_APP_RES:
	        	ret = new RegCaredAppRes();
	            break;
	        // No import names PushLog here, so it resolves to the class in this msg package and
	        // not to the util PushLog imported elsewhere.
	        case EVENT_NATIVE_LOG:
	        	ret = new PushLog();
	            break;
            case EVENT_CHANNEL_STATE:
                ret = new PushChannelState();
                break;
            case EVENT_PUSH_SET_TAG:
            	break;
            case EVENT_PUSH_DEL_TAG:
            	break;
            case EVENT_PUSH_DEVICE_INFO:
            	break;
            case EVENT_PUSH_DEVICE_INFO_RES:
            	ret = new PushDeviceInfoRes();
            	break;
	        // The default case covers every code not listed, for example 13 (EVENT_PUSH_INIT_ENV),
	        // 31, 35, 37, 200–205 and 300–302.
	        default:
	            break;
    	}
    	return ret;
    }
}
