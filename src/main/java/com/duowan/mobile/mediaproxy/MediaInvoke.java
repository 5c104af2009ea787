/*
 * Turns media SDK commands into MediaInvokeEvent records that pair an integer event code with a
 * byte payload. Most static factories build one MIE message object from their arguments. They
 * serialize it with HPmarshall into a PackBuffer taken from BufferAllocator, store the bytes in
 * the event's data, and release the buffer. If any step in that try block throws, they log the
 * code and return null instead of an event. Each message's marshall pushes its own event code
 * first and then its fields in a fixed order, and that order is the payload layout. Some
 * argument-free factories skip marshalling and hand back an event whose data keeps its one-byte
 * default.
 */
package com.duowan.mobile.mediaproxy;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.DebugLog;
import com.bratevik.base.Marshallable;
import com.bratevik.base.PackBuffer;
import com.bratevik.protomgr.BufferAllocator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Has no instance state: every member is a nested type or a static factory, so callers use it only
 * through MediaInvoke.someFactory(...) and never need an instance.
 */
public class MediaInvoke {

    public MediaInvoke() {
        // Never runs; it only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Return type of every factory below. The factory sets evtType before any marshalling, and
     * data is replaced only when a payload was built, so a consumer must branch on evtType and not
     * on the array's length.
     */
    public static class MediaInvokeEvent {
        /**
         * Starts at 0, the MIET_INVALID code, so an event that no factory has filled in reads as
         * invalid rather than as MIET_CREATE.
         */
        public int evtType = 0;
        /**
         * A one-element array rather than null, so events from the payload-free factories
         * (releaseInfo, openMicInfo and the like) still carry a non-null byte array of length 1.
         */
        public byte[] data = new byte[1];

        public MediaInvokeEvent() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Event codes, listed alphabetically rather than numerically, falling in bands such as 1-16,
     * 101-106, 201-211, 301-332 and 401-490. Many MIE classes and factories below write the same
     * number as a literal instead of naming the constant (MIECreate writes 1, MIEAddView writes
     * 101), so renumbering an entry here changes only the places that reference it by name.
     */
    public static class MediaInvokeEventType {
        public static final int MIET_ADD_RENDER_FRAME_BUFFER = 301;
        public static final int MIET_ADD_VIEW = 101;
        public static final int MIET_AP_RTT_INFO = 435;
        public static final int MIET_AUDIO_DIAGNOSE = 439;
        public static final int MIET_AUDIO_SET_VIRTUAL_MIC_VOLUME = 426;
        public static final int MIET_AUDIO_SET_VIRTUAL_VOLUME = 425;
        public static final int MIET_CALL_SID_FORWARD = 332;
        public static final int MIET_CHANGE_AUDIO_ENCODE_QUALITY = 453;
        public static final int MIET_CHANGE_BROADCAST_GROUP = 211;
        public static final int MIET_CHANGE_CODE_RATE = 209;
        public static final int MIET_CHANGE_SUB_CHANNEL = 5;
        public static final int MIET_CLOSE_MIC = 9;
        public static final int MIET_CLOSE_STREAM = 104;
        public static final int MIET_COEFFICIENT_OF_VARIATION = 437;
        public static final int MIET_CONNECT_MIC = 431;
        public static final int MIET_CREATE = 1;
        public static final int MIET_DISCONNECT_MIC = 432;
        public static final int MIET_ENABLE_MIC = 447;
        public static final int MIET_ENABLE_REVERB = 427;
        public static final int MIET_ENABLE_REVERBEX = 443;
        public static final int MIET_ENABLE_VOICE_CHANGER = 428;
        public static final int MIET_ENABLE_VOICE_CHANGEREX = 444;
        public static final int MIET_ENCODER_UPDATE_INFO = 448;
        public static final int MIET_GET_ACTUALLY_BITRATE = 409;
        public static final int MIET_GET_ACTUALLY_FPS = 410;
        public static final int MIET_GET_AUDIO_MODE = 326;
        public static final int MIET_GET_CONFIG = 306;
        public static final int MIET_GET_PUBLISH_INITIAL_BITRATE = 455;
        public static final int MIET_GET_RUNNING_DATA = 327;
        public static final int MIET_GET_TICK_COUNT = 408;
        public static final int MIET_GET_VIDEO_ZOOM_FACTOR = 421;
        public static final int MIET_INVALID = 0;
        public static final int MIET_INVOKE_RTMP_SERVER = 457;
        public static final int MIET_IS_MIC_OPENED = 10;
        public static final int MIET_IS_PREPARED = 11;
        public static final int MIET_IS_VOICE_ENABLED = 7;
        public static final int MIET_JOIN_CHANNEL = 15;
        public static final int MIET_LOGIN = 12;
        public static final int MIET_MEDIA_SIGNAL_PING_RES = 424;
        public static final int MIET_NOTIFY_PIC_ADD_TO_RENDER = 315;
        public static final int MIET_NOTIFY_PLAY_STATUS = 311;
        public static final int MIET_NOTIFY_RTMP_STREAM = 436;
        public static final int MIET_NOTIFY_VIDEO_DRAWN = 316;
        public static final int MIET_ON_APP_BACKGROUND = 317;
        public static final int MIET_ON_NETWORK_STATE_CHANGE = 307;
        public static final int MIET_ON_PROTO_LINK_CONNECTED = 308;
        public static final int MIET_ON_SERVICE_LINK_CONNECTED = 310;
        public static final int MIET_ON_SERVICE_TYPE = 309;
        public static final int MIET_OPEN_MIC = 8;
        public static final int MIET_OPEN_STREAM = 103;
        public static final int MIET_OPERATE_RTMP_CLIENT = 458;
        public static final int MIET_PAUSE_GPU_CAMERA = 414;
        public static final int MIET_PREPARE = 3;
        public static final int MIET_PUSH_BITRATE = 413;
        public static final int MIET_PUSH_ENCODED_AUDIO_DATA = 406;
        public static final int MIET_PUSH_ENCODED_VIDEO_DATA = 403;
        public static final int MIET_PUSH_OUTER_AUDIO_DATA = 412;
        public static final int MIET_PUSH_PCM_AUDIO_DATA = 407;
        public static final int MIET_RELEASE = 2;
        public static final int MIET_REMOVE_RENDER_FRAME_BUFFER = 302;
        public static final int MIET_REMOVE_VIEW = 102;
        public static final int MIET_RESUME_GPU_CAMERA = 415;
        public static final int MIET_RTMP_PUBLISH_EXTRA_PARAM = 490;
        public static final int MIET_SEND_CHAT_TEXT = 329;
        public static final int MIET_SETUIDVOLUME = 433;
        public static final int MIET_SET_AUDIO_MODE = 313;
        public static final int MIET_SET_CAMERA_TOUCH_MODE = 207;
        public static final int MIET_SET_CHANNEL_METADATA = 331;
        public static final int MIET_SET_CONFIGS = 328;
        public static final int MIET_SET_DEFAULT_AUDIO_PROXY_ADDR = 417;
        public static final int MIET_SET_EXTRA_ANCHOR_BROADCAST_DATA = 325;
        public static final int MIET_SET_EXTRA_META_DATA = 324;
        public static final int MIET_SET_FLV_PARAM = 323;
        public static final int MIET_SET_GPU_ORIENT = 416;
        public static final int MIET_SET_PUBLISH_RTMP_PARAM = 454;
        public static final int MIET_SET_REVERBEX_MODE = 445;
        public static final int MIET_SET_REVERBEX_PARA = 449;
        public static final int MIET_SET_REVERB_MODE = 429;
        public static final int MIET_SET_REVERB_PARA = 450;
        public static final int MIET_SET_VIDEO_ZOOM_FACTOR = 422;
        public static final int MIET_SET_VOICHANGER_TONE = 430;
        public static final int MIET_SET_VOICHANGER_TONEEX = 446;
        public static final int MIET_SET_WATER_MARK = 201;
        public static final int MIET_SIGNAL_2_MEDIA = 208;
        public static final int MIET_SIGNAL_BROADCAST = 210;
        public static final int MIET_SIGNAL_SVC_DATA = 440;
        public static final int MIET_START_ENCODED_AUDIO_LIVE = 404;
        public static final int MIET_START_ENCODED_VIDEO_LIVE = 401;
        public static final int MIET_START_SERVER_RECORD = 13;
        public static final int MIET_START_VIDEO_RECORD = 105;
        public static final int MIET_STOP_ENCODED_AUDIO_LIVE = 405;
        public static final int MIET_STOP_ENCODED_VIDEO_LIVE = 402;
        public static final int MIET_STOP_SERVER_RECORD = 14;
        public static final int MIET_STOP_VIDEO_RECORD = 106;
        public static final int MIET_SWITCH_CAMERA = 206;
        public static final int MIET_SWITCH_SUBSID = 318;
        public static final int MIET_SWITCH_VOICE = 6;
        public static final int MIET_SWITCH_VOICE_BY_UID = 16;
        public static final int MIET_UN_PREPARE = 4;
        public static final int MIET_UPDATE_LBS_WANIP = 312;
        public static final int MIET_UPDATE_TOKEN = 330;
        public static final int MIET_UPDATE_WIFI_INFO = 314;
        public static final int MIET_VIDEO_LIVE_CLOSE = 203;
        public static final int MIET_VIDEO_LIVE_OPEN = 202;
        public static final int MIET_VIDEO_LIVE_START = 204;
        public static final int MIET_VIDEO_LIVE_STOP = 205;
        public static final int MIET_VIDEO_RENDER_EVENT_NOTIFY = 434;
        public static final int MIET_VIEW_PLAY_EVENT_NOTIFY = 423;

        public MediaInvokeEventType() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Corner codes for the OrigType argument of setVideoWaterMarkInfo and MIESetWaterMark: the two
     * left corners are 0 and 1, the two right corners 2 and 3, with top before bottom in each
     * pair.
     */
    public static class WaterMarkOrig {
        public static final int OrigLeftBottom = 1;
        public static final int OrigLeftTop = 0;
        public static final int OrigRightBottom = 3;
        public static final int OrigRightTop = 2;

        public WaterMarkOrig() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Plain value holder, not itself marshallable. MIEVideoRenderEvent reads its four public
     * fields directly and writes each one with pushInt64, in declaration order. Adding a field
     * here has no effect on the payload unless that loop is changed too.
     */
    public static class VideoRenderNotify {
        public long mUserGroupId = 0;
        public long mStreamId = 0;
        public long mPts = 0;
        public long mRenderStamp = 0;

        public VideoRenderNotify(long userGroupId, long streamId, long pts, long renderStamp) {
            this.mUserGroupId = userGroupId;
            this.mStreamId = streamId;
            this.mPts = pts;
            this.mRenderStamp = renderStamp;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Payload for createInfo: the code 1 followed by the signal port as one int.
     */
    public static class MIECreate extends Marshallable {
        public final int evtType;
        private int signalPort;

        /**
         * The port is first zeroed and then set from the argument, so only the caller's value
         * reaches marshall.
         */
        public MIECreate(int signalPort) {
            this.evtType = 1;
            this.signalPort = 0;
            this.signalPort = signalPort;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Push order is the wire layout. The event code goes first so the payload can be read on
         * its own, then the port; the bytes returned are whatever super.marshall yields after both
         * pushes.
         */
        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.signalPort);
            return super.marshall();
        }
    }

    /**
     * Payload for joinInfo. The bJoin flag lets one event code, 15, serve both directions; the
     * caller chooses which, and the same three ids travel either way.
     */
    public static class MIEJoinChannel extends Marshallable {
        public final int evtType;
        private boolean bJoin;
        private long subSid;
        private long topSid;
        private long uid;

        /**
         * Parameter order (flag, uid, topSid, subSid) is also the push order, so a caller's
         * argument list reads like the payload layout.
         */
        public MIEJoinChannel(boolean bJoin, long uid, long topSid, long subSid) {
            this.evtType = 15;
            this.bJoin = false;
            this.uid = 0;
            this.topSid = 0;
            this.subSid = 0;
            this.bJoin = bJoin;
            this.uid = uid;
            this.topSid = topSid;
            this.subSid = subSid;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * The three ids are long fields but go through pushInt, while stream and view ids
         * elsewhere in this class use pushInt64. Which of the two calls a field uses is part of
         * the layout, so keep it unchanged when moving fields around.
         */
        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushBool(this.bJoin);
            pushInt(this.uid);
            pushInt(this.topSid);
            pushInt(this.subSid);
            return super.marshall();
        }
    }

    /**
     * Payload for prepareInfo, combining the user and channel ids with the network details (WAN
     * address, ISP code, network type, imsi) and an opaque cookie.
     */
    public static class MIEPrepare extends Marshallable {
        public final int evtType;
        private byte[] cookie;
        private long imsi;
        private int mIsp;
        private int networkType;
        private long subSid;
        private long topSid;
        private long uid;
        private int wanIp;

        /**
         * The constructor takes the cookie before networkType and imsi, but marshall pushes it
         * last. Reordering parameters to match the wire, or the reverse, changes nothing on the
         * wire as long as marshall's push sequence stays the same.
         */
        public MIEPrepare(long uid, long topSid, long subSid, int wanIp, int mIsp, byte[] cookie, int networkType, long imsi) {
            this.evtType = 3;
            this.uid = 0;
            this.topSid = 0;
            this.subSid = 0;
            this.wanIp = 0;
            this.mIsp = 0;
            this.networkType = 0;
            this.imsi = 0;
            this.cookie = null;
            this.uid = uid;
            this.topSid = topSid;
            this.subSid = subSid;
            this.wanIp = wanIp;
            this.mIsp = mIsp;
            this.networkType = networkType;
            this.imsi = imsi;
            this.cookie = cookie;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Layout: code, uid, topSid, subSid, wanIp, mIsp, networkType as pushInt; imsi alone as
         * pushInt64; then the cookie through pushBytes32 at the end.
         */
        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.uid);
            pushInt(this.topSid);
            pushInt(this.subSid);
            pushInt(this.wanIp);
            pushInt(this.mIsp);
            pushInt(this.networkType);
            pushInt64(this.imsi);
            pushBytes32(this.cookie);
            return super.marshall();
        }
    }

    /**
     * Payload for loginInfo. Unlike most classes here, the field defaults sit in the declarations
     * and the constructor just assigns each argument once.
     */
    public static class MIELogin extends Marshallable {
        public final int evtType;
        private byte[] token;
        private int wanIp = 0;
        private int wanIsp = 0;
        private int areaType = 0;
        private int appid = 0;
        private long uid = 0;
        private long topSid = 0;

        /**
         * Argument order matches the push order exactly (appid, uid, topSid, wanIp, wanIsp,
         * areaType, token), which makes the layout easy to check against the call site.
         */
        public MIELogin(int appid, long uid, long topSid, int wanIp, int wanIsp, int areaType, byte[] token) {
            this.evtType = 12;
            this.appid = appid;
            this.uid = uid;
            this.topSid = topSid;
            this.wanIp = wanIp;
            this.wanIsp = wanIsp;
            this.areaType = areaType;
            this.token = token;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * The token is the only variable-length item and comes last, after six pushInt values that
         * follow the code.
         */
        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.appid);
            pushInt(this.uid);
            pushInt(this.topSid);
            pushInt(this.wanIp);
            pushInt(this.wanIsp);
            pushInt(this.areaType);
            pushBytes32(this.token);
            return super.marshall();
        }
    }

    /**
     * Payload for changeSubChannelInfo: the target sub channel and its parent.
     */
    public static class MIEChangeSubChannel extends Marshallable {
        public final int evtType;
        private long parentSid;
        private long subSid;

        public MIEChangeSubChannel(long subSid, long parentSid) {
            this.evtType = 5;
            this.subSid = 0;
            this.parentSid = 0;
            this.subSid = subSid;
            this.parentSid = parentSid;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * subSid is pushed before parentSid, the same order the constructor and the factory take
         * them in; both go through pushInt.
         */
        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.subSid);
            pushInt(this.parentSid);
            return super.marshall();
        }
    }

    /**
     * Payload for switchChannelVoiceInfo: a single boolean after the code.
     */
    public static class MIESwitchVoice extends Marshallable {
        public final int evtType;
        private boolean enable;

        public MIESwitchVoice(boolean enable) {
            this.evtType = 6;
            this.enable = false;
            this.enable = enable;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushBool(this.enable);
            return super.marshall();
        }
    }

    /**
     * Payload for switchChannelVoiceByUidInfo, the per-user variant of MIESwitchVoice with its own
     * code, 16.
     */
    public static class MIESwitchVoiceByUid extends Marshallable {
        public final int evtType;
        private boolean enable;
        private long uid;

        public MIESwitchVoiceByUid(long uid, boolean enable) {
            this.evtType = 16;
            this.uid = 0;
            this.enable = false;
            this.uid = uid;
            this.enable = enable;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * The uid comes before the flag on the wire, matching the constructor's (uid, enable)
         * order.
         */
        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.uid);
            pushBool(this.enable);
            return super.marshall();
        }
    }

    /**
     * Carries nothing but its code. It still goes through marshalling, so
     * isChannelVoiceEnabledInfo returns an event whose data holds the pushed code rather than the
     * one-byte default.
     */
    public static class MIEIsVoiceEnabled extends Marshallable {
        public final int evtType;

        public MIEIsVoiceEnabled() {
            this.evtType = 7;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            return super.marshall();
        }
    }

    /**
     * Payload for startServerRecordInfo: the program id as a length-prefixed byte block written by
     * pushBytes32.
     */
    public static class MIEStartServerRecord extends Marshallable {
        public final int evtType;
        private byte[] programId;

        public MIEStartServerRecord(byte[] programId) {
            this.evtType = 13;
            this.programId = null;
            this.programId = programId;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushBytes32(this.programId);
            return super.marshall();
        }
    }

    /**
     * Payload for addVideoViewInfo. The view context is a long and goes through pushInt64, unlike
     * the channel ids in MIEJoinChannel.
     */
    public static class MIEAddView extends Marshallable {
        public final int evtType;
        private long viewCtx;

        public MIEAddView(long viewCtx) {
            this.evtType = 101;
            this.viewCtx = 0;
            this.viewCtx = viewCtx;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt64(this.viewCtx);
            return super.marshall();
        }
    }

    /**
     * Same layout as MIEAddView except for the code, 102. The add and remove events therefore
     * carry the same view context value, which lets the pair be matched by it.
     */
    public static class MIERemoveView extends Marshallable {
        public final int evtType;
        private long viewCtx;

        public MIERemoveView(long viewCtx) {
            this.evtType = 102;
            this.viewCtx = 0;
            this.viewCtx = viewCtx;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt64(this.viewCtx);
            return super.marshall();
        }
    }

    /**
     * Payload for openVideoStreamInfo: the user group id and stream id, both through pushInt64.
     */
    public static class MIEOpenStream extends Marshallable {
        public final int evtType;
        private long streamId;
        private long userGroupId;

        public MIEOpenStream(long userGroupId, long streamId) {
            this.evtType = 103;
            this.userGroupId = 0;
            this.streamId = 0;
            this.userGroupId = userGroupId;
            this.streamId = streamId;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt64(this.userGroupId);
            pushInt64(this.streamId);
            return super.marshall();
        }
    }

    /**
     * Mirror of MIEOpenStream under code 104, with the same two 64-bit ids in the same order.
     */
    public static class MIECloseStream extends Marshallable {
        public final int evtType;
        private long streamId;
        private long userGroupId;

        public MIECloseStream(long userGroupId, long streamId) {
            this.evtType = 104;
            this.userGroupId = 0;
            this.streamId = 0;
            this.userGroupId = userGroupId;
            this.streamId = streamId;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt64(this.userGroupId);
            pushInt64(this.streamId);
            return super.marshall();
        }
    }

    /**
     * Payload for startVideoRecordInfo: the record app id, the business id bytes, the mode, then
     * the uid set.
     */
    public static class MIEStartVideoRecord extends Marshallable {
        public final int evtType;
        private byte[] businessId;
        private int mode;
        private int recordAppId;
        private long[] recordUidSet;

        public MIEStartVideoRecord(int recordAppId, byte[] businessId, int mode, long[] recordUidSet) {
            this.evtType = 105;
            this.recordAppId = 0;
            this.businessId = null;
            this.mode = 0;
            this.recordUidSet = null;
            this.recordAppId = recordAppId;
            this.businessId = businessId;
            this.mode = mode;
            this.recordUidSet = recordUidSet;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * recordUidSet is a long array but goes through pushIntArray. Its length prefix and
         * element format come from that call, so switching to another push method would change the
         * layout.
         */
        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.recordAppId);
            pushBytes32(this.businessId);
            pushInt(this.mode);
            pushIntArray(this.recordUidSet);
            return super.marshall();
        }
    }

    /**
     * Payload for stopVideoRecordInfo: just the record app id, which identifies the recording that
     * MIEStartVideoRecord began under the same id.
     */
    public static class MIEStopVideoRecord extends Marshallable {
        public final int evtType;
        private int recordAppId;

        public MIEStopVideoRecord(int recordAppId) {
            this.evtType = 106;
            this.recordAppId = 0;
            this.recordAppId = recordAppId;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.recordAppId);
            return super.marshall();
        }
    }

    /**
     * Payload for setVideoWaterMarkInfo: the watermark image bytes, its size, the x and y offsets
     * and the origin corner from WaterMarkOrig.
     */
    public static class MIESetWaterMark extends Marshallable {
        public final int evtType;
        private byte[] data;
        private int height;
        private int nOffsetX;
        private int nOffsetY;
        /**
         * The initial 3 is OrigRightBottom, but the only constructor overwrites OrigType from its
         * argument, so this default never reaches marshall through the shown code.
         */
        private int OrigType = 3;
        private int width = 0;

        public MIESetWaterMark(byte[] data, int width, int height, int nOffsetX, int nOffsetY, int OrigType) {
            this.evtType = 201;
            this.data = null;
            this.width = 0;
            this.height = 0;
            this.nOffsetX = 0;
            this.nOffsetY = 0;
            this.data = data;
            this.width = width;
            this.height = height;
            this.nOffsetX = nOffsetX;
            this.nOffsetY = nOffsetY;
            this.OrigType = OrigType;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * The image bytes go first, right after the code, followed by width, height, the two
         * offsets and OrigType as ints. Example: a 100x40 mark offset 10,10 from the top-left
         * corner pushes code, data, 100, 40, 10, 10, 0.
         */
        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushBytes32(this.data);
            pushInt(this.width);
            pushInt(this.height);
            pushInt(this.nOffsetX);
            pushInt(this.nOffsetY);
            pushInt(this.OrigType);
            return super.marshall();
        }
    }

    /**
     * Payload for both live-open factories. It always carries the full set of encoder settings;
     * the two constructors differ only in which settings come from the caller and which keep the
     * defaults declared below.
     */
    public static class MIEVideoLiveOpen extends Marshallable {
        public final int evtType;
        private int recordQuality = 0;
        private long viewCtx = 0;
        /**
         * Defaults of 640x480 at 15 fps with bitrate 800 apply whenever the short constructor is
         * used, because that constructor never touches these fields.
         */
        private int videoWidth = 640;
        private int videoHeight = 480;
        private int frameRate = 15;
        private int bitrate = 800;
        private int encodePreset = 0;
        /**
         * No constructor assigns captureVideoOrientation from an argument, so every
         * MIEVideoLiveOpen marshals it as 1.
         */
        private int captureVideoOrientation = 1;
        private int cameraType = 1;
        private int encodeRotation = 0;
        private int encodeType = 1;

        /**
         * Short form used by videoLiveOpenInfo. recordQuality and viewCtx come from the caller;
         * everything else keeps the field defaults. Example: videoLiveOpenInfo(2, ctx) marshals
         * quality 2, ctx, 640, 480, 15, 800, 0, 1, 1, 0, 1.
         */
        public MIEVideoLiveOpen(int recordQuality, long viewCtx) {
            this.evtType = 202;
            this.recordQuality = 1;
            this.viewCtx = 0;
            this.recordQuality = recordQuality;
            this.viewCtx = viewCtx;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Custom form used by videoLiveOpenCustomInfo. It first resets every setting to the
         * declared defaults and then overwrites all of them except captureVideoOrientation with
         * arguments.
         */
        public MIEVideoLiveOpen(long viewCtx, int videoWidth, int videoHeight, int frameRate, int bitrate, int encodePreset, int cameraType, int encodeRotation, int encodeType) {
            this.evtType = 202;
            this.recordQuality = 1;
            this.viewCtx = 0;
            this.videoWidth = 640;
            this.videoHeight = 480;
            this.frameRate = 15;
            this.bitrate = 800;
            this.encodePreset = 0;
            this.captureVideoOrientation = 1;
            this.cameraType = 1;
            this.encodeRotation = 0;
            this.encodeType = 1;
            // The custom path pins recordQuality to 4 whatever the caller wants; no parameter
            // feeds this field in this constructor.
            this.recordQuality = 4;
            this.viewCtx = viewCtx;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.frameRate = frameRate;
            this.bitrate = bitrate;
            this.encodePreset = encodePreset;
            this.cameraType = cameraType;
            this.encodeRotation = encodeRotation;
            this.encodeType = encodeType;
        }

        /**
         * Twelve values follow the code. viewCtx is the only one written with pushInt64; the
         * remaining eleven settings are pushInt in the order declared above.
         */
        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.recordQuality);
            pushInt64(this.viewCtx);
            pushInt(this.videoWidth);
            pushInt(this.videoHeight);
            pushInt(this.frameRate);
            pushInt(this.bitrate);
            pushInt(this.encodePreset);
            pushInt(this.captureVideoOrientation);
            pushInt(this.cameraType);
            pushInt(this.encodeRotation);
            pushInt(this.encodeType);
            return super.marshall();
        }
    }

    /**
     * Payload for videoLiveStartInfo: the video app id.
     */
    public static class MIEVideoLiveStart extends Marshallable {
        public final int evtType;
        private int vAppId;

        public MIEVideoLiveStart(int vAppId) {
            this.evtType = 204;
            this.vAppId = 0;
            this.vAppId = vAppId;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.vAppId);
            return super.marshall();
        }
    }

    /**
     * Same shape as MIEVideoLiveStart under code 205, so a start and stop pair can be matched by
     * vAppId.
     */
    public static class MIEVideoLiveStop extends Marshallable {
        public final int evtType;
        private int vAppId;

        public MIEVideoLiveStop(int vAppId) {
            this.evtType = 205;
            this.vAppId = 0;
            this.vAppId = vAppId;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.vAppId);
            return super.marshall();
        }
    }

    /**
     * Payload for switchCameraInfo: a boolean, true for the front camera as the field name states.
     */
    public static class MIESwitchCamera extends Marshallable {
        public final int evtType;
        private boolean frontCamera;

        public MIESwitchCamera(boolean frontCamera) {
            this.evtType = 206;
            this.frontCamera = false;
            this.frontCamera = frontCamera;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushBool(this.frontCamera);
            return super.marshall();
        }
    }

    /**
     * Payload for setCameraTouchModeInfo: one int mode, passed through unchanged.
     */
    public static class MIESetCameraTouchMode extends Marshallable {
        public final int evtType;
        private int touchMode;

        public MIESetCameraTouchMode(int touchMode) {
            this.evtType = 207;
            this.touchMode = 0;
            this.touchMode = touchMode;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.touchMode);
            return super.marshall();
        }
    }

    /**
     * Payload for signal2MediaInfo: a message id, then the raw signal bytes through pushBytes32.
     */
    public static class MIESignal2Media extends Marshallable {
        public final int evtType;
        private byte[] data;
        private int msgId;

        public MIESignal2Media(int msgId, byte[] data) {
            this.evtType = 208;
            this.msgId = 0;
            this.data = null;
            this.msgId = msgId;
            this.data = data;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.msgId);
            pushBytes32(this.data);
            return super.marshall();
        }
    }

    /**
     * Payload for changeCodeRateInfo. The rate comes before the app id both in the constructor and
     * on the wire.
     */
    public static class MIEChangeCodeRate extends Marshallable {
        public final int evtType;
        private int appid;
        private int codeRate;

        public MIEChangeCodeRate(int codeRate, int appid) {
            this.evtType = 209;
            this.codeRate = 0;
            this.appid = 0;
            this.codeRate = codeRate;
            this.appid = appid;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.codeRate);
            pushInt(this.appid);
            return super.marshall();
        }
    }

    /**
     * Payload for notifyRtmpStreamInfo. The constructor parameter appid lands in videoAppid.
     */
    public static class MIENotifyRtmpStream extends Marshallable {
        public final int evtType;
        private boolean bStart;
        private Map<String, String> cdn;
        private int videoAppid;

        public MIENotifyRtmpStream(int appid, boolean bStart, Map<String, String> cdn) {
            this.evtType = 436;
            this.videoAppid = 0;
            this.bStart = false;
            this.videoAppid = appid;
            this.bStart = bStart;
            this.cdn = cdn;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Layout: code, videoAppid, bStart flag, then the cdn map through pushMap with
         * String.class as the value type argument. cdn has no default, so whatever the caller
         * passes, including null, goes straight to pushMap.
         */
        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.videoAppid);
            pushBool(this.bStart);
            pushMap(this.cdn, String.class);
            return super.marshall();
        }
    }

    /**
     * Payload for setPublishRtmpExtraParamInfo: the video app id and a string-to-string parameter
     * map.
     */
    public static class MIESetRtmpPublishExtraParam extends Marshallable {
        public final int evtType;
        private Map<String, String> param;
        private int videoAppid;

        public MIESetRtmpPublishExtraParam(int appid, Map<String, String> param) {
            this.evtType = 490;
            this.videoAppid = 0;
            this.videoAppid = appid;
            this.param = param;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.videoAppid);
            pushMap(this.param, String.class);
            return super.marshall();
        }
    }

    /**
     * Payload for invokeRtmpServerInfo: two flags, start and multi-client in that order, followed
     * by the extra parameter map.
     */
    public static class MIEInvokeRtmpServer extends Marshallable {
        public final int evtType;
        private boolean bMultiClient;
        private boolean bStart;
        private Map<String, String> extraParam;

        public MIEInvokeRtmpServer(boolean bStart, boolean bMultiClient, Map<String, String> extraParam) {
            this.evtType = 457;
            this.bStart = false;
            this.bMultiClient = false;
            this.bStart = bStart;
            this.bMultiClient = bMultiClient;
            this.extraParam = extraParam;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushBool(this.bStart);
            pushBool(this.bMultiClient);
            pushMap(this.extraParam, String.class);
            return super.marshall();
        }
    }

    /**
     * Payload for operateRtmpClientInfo. The stream id goes through pushInt64, then the operation
     * code and the string map.
     */
    public static class MIEOperateRtmpClient extends Marshallable {
        public final int evtType;
        private Map<String, String> extraParam;
        private int operation;
        private long streamId;

        public MIEOperateRtmpClient(long streamId, int operation, Map<String, String> extraParam) {
            this.evtType = 458;
            this.streamId = 0;
            this.operation = 0;
            this.streamId = streamId;
            this.operation = operation;
            this.extraParam = extraParam;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt64(this.streamId);
            pushInt(this.operation);
            pushMap(this.extraParam, String.class);
            return super.marshall();
        }
    }

    /**
     * Payload for signalBroadcast: the broadcast bytes after the code.
     */
    public static class MIESignalBroadcast extends Marshallable {
        public final int evtType;
        private byte[] data;

        public MIESignalBroadcast(byte[] data) {
            this.evtType = 210;
            this.data = null;
            this.data = data;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushBytes32(this.data);
            return super.marshall();
        }
    }

    /**
     * Payload for changeVideoBroadCastGroup: the video app id, then channelId, a long written
     * through pushInt.
     */
    public static class MIEChangeVideoBroadCastGroup extends Marshallable {
        public final int evtType;
        private long channelId;
        private int videoAppid;

        public MIEChangeVideoBroadCastGroup(int appid, long channelId) {
            this.evtType = 211;
            this.videoAppid = 0;
            this.channelId = 0;
            this.videoAppid = appid;
            this.channelId = channelId;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.videoAppid);
            pushInt(this.channelId);
            return super.marshall();
        }
    }

    /**
     * Payload for getRunningData. This class names its code through MediaInvokeEventType where
     * most neighbors use a literal, so it follows a renumbering of that constant.
     */
    public static class MIEGetRunningData extends Marshallable {
        public final int evtType;
        private int key;

        public MIEGetRunningData(int key) {
            this.evtType = MediaInvokeEventType.MIET_GET_RUNNING_DATA;
            this.key = 0;
            this.key = key;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.key);
            return super.marshall();
        }
    }

    /**
     * Payload for getConfigInfo. getConfigInfo passes its defaultVal argument into itemValue, so
     * the second int on the wire is the caller's fallback value.
     */
    public static class MIEGetConfig extends Marshallable {
        public final int evtType;
        private int itemKey;
        private int itemValue;

        public MIEGetConfig(int itemKey, int itemValue) {
            this.evtType = 306;
            this.itemKey = 0;
            this.itemValue = 0;
            this.itemKey = itemKey;
            this.itemValue = itemValue;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.itemKey);
            pushInt(this.itemValue);
            return super.marshall();
        }
    }

    /**
     * Payload for onNetworkStateChangeInfo: the new network state as one int.
     */
    public static class MIEOnNetworkStateChange extends Marshallable {
        public final int evtType;
        private int netState;

        public MIEOnNetworkStateChange(int netState) {
            this.evtType = 307;
            this.netState = 0;
            this.netState = netState;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.netState);
            return super.marshall();
        }
    }

    /**
     * Payload for onProtoLinkConnectedInfo. That factory passes its parameter named wanIp into
     * this constructor's addr, which is stored as mMedia2CometAddr.
     */
    public static class MIEOnProtoLinkConnected extends Marshallable {
        public final int evtType;
        private int mMedia2CometAddr;
        private long uid;

        public MIEOnProtoLinkConnected(int addr, long uid) {
            this.evtType = 308;
            this.mMedia2CometAddr = 0;
            this.uid = 0;
            this.mMedia2CometAddr = addr;
            this.uid = uid;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Address first, then uid through pushInt.
         */
        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.mMedia2CometAddr);
            pushInt(this.uid);
            return super.marshall();
        }
    }

    /**
     * Payload for onServiceTypeInfo: one int, named netType here and type in the factory.
     */
    public static class MIEOnServiceType extends Marshallable {
        public final int evtType;
        private int netType;

        public MIEOnServiceType(int netType) {
            this.evtType = 309;
            this.netType = 0;
            this.netType = netType;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.netType);
            return super.marshall();
        }
    }

    /**
     * Payload for notifyPlayStatusInfo. The factory's third parameter is called status but is
     * stored in timestamp, so the int after the two ids is whatever the caller passed as status.
     */
    public static class MIENotifyPlayStatus extends Marshallable {
        public final int evtType;
        private long streamId;
        private long streamUserGroupId;
        private int timestamp;

        public MIENotifyPlayStatus(long groupId, long streamId, int timestamp) {
            this.evtType = 311;
            this.streamUserGroupId = 0;
            this.streamId = 0;
            this.timestamp = 0;
            this.streamUserGroupId = groupId;
            this.streamId = streamId;
            this.timestamp = timestamp;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Two pushInt64 ids (user group, then stream) followed by the int timestamp.
         */
        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt64(this.streamUserGroupId);
            pushInt64(this.streamId);
            pushInt(this.timestamp);
            return super.marshall();
        }
    }

    /**
     * Payload for updateLbsWanIpInfo: address, then ISP code.
     */
    public static class MIEUpdateLbsWanIp extends Marshallable {
        public final int evtType;
        private int wanIp;
        private int wanIsp;

        public MIEUpdateLbsWanIp(int wanIp, int wanIsp) {
            this.evtType = 312;
            this.wanIp = 0;
            this.wanIsp = 0;
            this.wanIp = wanIp;
            this.wanIsp = wanIsp;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.wanIp);
            pushInt(this.wanIsp);
            return super.marshall();
        }
    }

    /**
     * Payload for updateWifiInfo: the signal strength value as one int.
     */
    public static class MIEUpdateWifiInfo extends Marshallable {
        public final int evtType;
        private int rssi;

        public MIEUpdateWifiInfo(int rssi) {
            this.evtType = 314;
            this.rssi = 0;
            this.rssi = rssi;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.rssi);
            return super.marshall();
        }
    }

    /**
     * Payload for setFlvParam. It takes its code from MediaInvokeEventType.MIET_SET_FLV_PARAM.
     */
    public static class MIESetFlvParam extends Marshallable {
        public final int evtType;
        private int appid;
        private long uid;
        private int publishId;
        private int flvId;
        private byte[] url;
        private int coderate;
        private int proxyType;

        public MIESetFlvParam(int appid, long uid, int publishId, int flvId, byte[] url, int coderate, int proxyType) {
            this.evtType = MediaInvokeEventType.MIET_SET_FLV_PARAM;
            this.appid = 0;
            this.uid = 0;
            this.publishId = 0;
            this.flvId = 0;
            this.url = null;
            this.coderate = 0;
            this.proxyType = 0;
            this.appid = appid;
            this.uid = uid;
            this.publishId = publishId;
            this.flvId = flvId;
            this.url = url;
            this.coderate = coderate;
            this.proxyType = proxyType;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Ints for appid, uid, publishId and flvId come first, then the url, then coderate and
         * proxyType.
         */
        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.appid);
            pushInt(this.uid);
            pushInt(this.publishId);
            pushInt(this.flvId);
            // The url goes through pushBytes, the only pushBytes call in this class; every other
            // byte array uses pushBytes32, so its length prefix may differ from theirs.
            pushBytes(this.url);
            pushInt(this.coderate);
            pushInt(this.proxyType);
            return super.marshall();
        }
    }

    /**
     * Payload for addRenderFrameBufferInfo: a render frame buffer context through pushInt64.
     */
    public static class MIEAddRenderFrameBuffer extends Marshallable {
        public final int evtType;
        private long renderFrameBufferCtx;

        public MIEAddRenderFrameBuffer(long renderFrameBufferCtx) {
            this.evtType = 301;
            this.renderFrameBufferCtx = 0;
            this.renderFrameBufferCtx = renderFrameBufferCtx;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt64(this.renderFrameBufferCtx);
            return super.marshall();
        }
    }

    /**
     * Counterpart of MIEAddRenderFrameBuffer with code 302 and the same single 64-bit context.
     */
    public static class MIERemoveRenderFrameBuffer extends Marshallable {
        public final int evtType;
        private long renderFrameBufferCtx;

        public MIERemoveRenderFrameBuffer(long renderFrameBufferCtx) {
            this.evtType = 302;
            this.renderFrameBufferCtx = 0;
            this.renderFrameBufferCtx = renderFrameBufferCtx;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt64(this.renderFrameBufferCtx);
            return super.marshall();
        }
    }

    /**
     * Code-only payload for getTickCount. evtType is set in its declaration, so the constructor
     * has nothing to assign.
     */
    public static class MIEGetTickCount extends Marshallable {
        public final int evtType = MediaInvokeEventType.MIET_GET_TICK_COUNT;

        public MIEGetTickCount() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            return super.marshall();
        }
    }

    /**
     * Code-only payload for getActuallyBitrate. It has the same code as getActuallyBitrateInfo,
     * which sends no payload at all.
     */
    public static class MIEGetActuallyBitrate extends Marshallable {
        public final int evtType = MediaInvokeEventType.MIET_GET_ACTUALLY_BITRATE;

        public MIEGetActuallyBitrate() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            return super.marshall();
        }
    }

    /**
     * Code-only payload for getActuallyFps.
     */
    public static class MIEGetActuallyFps extends Marshallable {
        public final int evtType = MediaInvokeEventType.MIET_GET_ACTUALLY_FPS;

        public MIEGetActuallyFps() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            return super.marshall();
        }
    }

    /**
     * Payload for pushBitrate: the rate in kbps as one int, with the code 413 fixed in the field
     * initializer.
     */
    public static class MIEPushBitrate extends Marshallable {
        public final int evtType = 413;
        private int mBitRateInKbps;

        public MIEPushBitrate(int bitsratesInKbps) {
            this.mBitRateInKbps = bitsratesInKbps;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.mBitRateInKbps);
            return super.marshall();
        }
    }

    /**
     * Payload for PushOuterAudioData. The constructor takes the bytes first, but marshall writes
     * them last.
     */
    public static class MIEPushOuterAudioData extends Marshallable {
        public final int evtType = 412;
        private byte[] data;
        private int channel = 0;
        private int mixType = 0;
        private int sampleRate = 0;

        public MIEPushOuterAudioData(byte[] data, int mixType, int sampleRate, int channel) {
            this.data = null;
            this.data = data;
            this.mixType = mixType;
            this.sampleRate = sampleRate;
            this.channel = channel;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Layout: code, mixType, sampleRate, channel, then the audio bytes. The order of
         * sampleRate and channel here is the reverse of MIEStartEncodedAudioLive's.
         */
        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.mixType);
            pushInt(this.sampleRate);
            pushInt(this.channel);
            pushBytes32(this.data);
            return super.marshall();
        }
    }

    /**
     * Payload for setDefaultAudioProxyAddr: the address bytes through pushBytes32 and a port list
     * through pushShortArray.
     */
    public static class MIESetDefaultAudioProxyAddr extends Marshallable {
        public final int evtType;
        private byte[] ip;
        private short[] ports;

        public MIESetDefaultAudioProxyAddr(byte[] ip, short[] ports) {
            this.evtType = MediaInvokeEventType.MIET_SET_DEFAULT_AUDIO_PROXY_ADDR;
            this.ip = null;
            this.ports = null;
            this.ip = ip;
            this.ports = ports;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushBytes32(this.ip);
            pushShortArray(this.ports);
            return super.marshall();
        }
    }

    /**
     * Payload for sendChatTextInfo: color, height, then the text bytes.
     */
    public static class MIESendChatText extends Marshallable {
        public final int evtType;
        private int color;
        private int height;
        private byte[] text;

        public MIESendChatText(int color, int height, byte[] text) {
            this.evtType = 329;
            this.color = 0;
            this.height = 0;
            this.text = null;
            this.color = color;
            this.height = height;
            this.text = text;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.color);
            pushInt(this.height);
            pushBytes32(this.text);
            return super.marshall();
        }
    }

    /**
     * Payload for updateTokenInfo: the new token bytes through pushBytes32.
     */
    public static class MIEUpdateToken extends Marshallable {
        public final int evtType;
        private byte[] token;

        public MIEUpdateToken(byte[] token) {
            this.evtType = 330;
            this.token = token;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushBytes32(this.token);
            return super.marshall();
        }
    }

    /**
     * Payload for setConfigsInfo: an app id and an integer-to-integer config map, pushed with
     * Integer.class as the value type argument.
     */
    public static class MIESetConfigs extends Marshallable {
        public final int evtType;
        private int appId;
        public Map<Integer, Integer> configs;

        public MIESetConfigs(int appId, Map<Integer, Integer> configs) {
            this.evtType = 328;
            this.appId = 0;
            this.configs = null;
            this.appId = appId;
            this.configs = configs;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.appId);
            pushMap(this.configs, Integer.class);
            return super.marshall();
        }
    }

    /**
     * Payload for setChannelMetaData. The map from channel id to ChannelMetaData is flattened by
     * hand in marshall rather than by one pushMap call, because each value is itself a map.
     */
    public static class MIESetChannelMetaData extends Marshallable {
        public final int evtType;
        private boolean bForward;
        public Map<Long, ChannelMetaData> channelIdToMetaDatas;
        private int channelMetaDataAppId;
        private long channelMetaDataSid;
        private long channelMetaDataSubSid;

        /**
         * appId arrives boxed and is unboxed with intValue. The shown factory passes a primitive
         * int, which autoboxes, so that path cannot supply null here.
         */
        public MIESetChannelMetaData(Integer channelMetaDataAppId, long channelMetaDataSid, long channelMetaDataSubSid, boolean bForward, Map<Long, ChannelMetaData> channelIdToMetaDatas) {
            this.evtType = 331;
            this.channelMetaDataAppId = 0;
            this.channelMetaDataSid = 0;
            this.channelMetaDataSubSid = 0;
            this.bForward = false;
            this.channelIdToMetaDatas = null;
            this.channelMetaDataAppId = channelMetaDataAppId.intValue();
            this.channelMetaDataSid = channelMetaDataSid;
            this.channelMetaDataSubSid = channelMetaDataSubSid;
            this.bForward = bForward;
            this.channelIdToMetaDatas = channelIdToMetaDatas;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Layout: code, app id, sid and sub sid as pushInt, the forward flag, then the entry count
         * followed by one key and one nested map per entry.
         */
        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.channelMetaDataAppId);
            pushInt(this.channelMetaDataSid);
            pushInt(this.channelMetaDataSubSid);
            pushBool(this.bForward);
            // The count is written before the entries so the entries can be read back by count. A
            // null channelIdToMetaDatas throws a NullPointerException on this line, and
            // setChannelMetaData then catches it and returns null.
            pushInt(this.channelIdToMetaDatas.size());
            // Entries go out in the map's own iteration order. A null ChannelMetaData value throws
            // here too and takes the same catch path in the factory.
            for (Map.Entry<Long, ChannelMetaData> entry : this.channelIdToMetaDatas.entrySet()) {
                pushInt(entry.getKey().longValue());
                pushMap(entry.getValue().channelMetaData, Integer.class);
            }
            return super.marshall();
        }
    }

    /**
     * Wrapper that MIESetChannelMetaData unpacks for each channel; only its channelMetaData map is
     * marshalled.
     */
    public static class ChannelMetaData {
        /**
         * Starts as null and is never filled in by this class; the caller must assign it before
         * the event is built.
         */
        public Map<Byte, Integer> channelMetaData = null;

        public ChannelMetaData() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Payload for sidForward: app id, sid, sub sid, line id, then a start flag.
     */
    public static class MIECallSidForward extends Marshallable {
        public final int evtType;
        private int mAppId;
        private int mLineId;
        private long mSid;
        private long mSubSid;
        private boolean start;

        /**
         * appId is boxed and unboxed with intValue; sidForward passes a primitive int, which
         * autoboxes.
         */
        public MIECallSidForward(Integer appId, long sid, long subSid, int lineId, boolean start) {
            this.evtType = 332;
            this.mAppId = 0;
            this.mSid = 0;
            this.mSubSid = 0;
            this.mLineId = 0;
            this.start = false;
            this.mAppId = appId.intValue();
            this.mSid = sid;
            this.mSubSid = subSid;
            this.mLineId = lineId;
            this.start = start;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Field order on the wire matches the constructor order, with the boolean last.
         */
        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.mAppId);
            pushInt(this.mSid);
            pushInt(this.mSubSid);
            pushInt(this.mLineId);
            pushBool(this.start);
            return super.marshall();
        }
    }

    /**
     * Payload for SetExtraMetaData: one byte-keyed integer map through pushMap.
     */
    public static class MIESetExtraMetaData extends Marshallable {
        public final int evtType;
        public Map<Byte, Integer> metaDatas;

        public MIESetExtraMetaData(Map<Byte, Integer> metaDatas) {
            this.evtType = 324;
            this.metaDatas = null;
            this.metaDatas = metaDatas;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushMap(this.metaDatas, Integer.class);
            return super.marshall();
        }
    }

    /**
     * Payload for setExtraAnchorBroadcastData. The integer map is pushed before the string map,
     * and each gets its own value type argument.
     */
    public static class MIESetExtraAnchorBroadcastData extends Marshallable {
        public final int evtType;
        public Map<Integer, Integer> intDatas;
        public Map<Integer, String> stringDatas;

        public MIESetExtraAnchorBroadcastData(Map<Integer, Integer> intDatas, Map<Integer, String> stringDatas) {
            this.evtType = 325;
            this.intDatas = null;
            this.stringDatas = null;
            this.intDatas = intDatas;
            this.stringDatas = stringDatas;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushMap(this.intDatas, Integer.class);
            pushMap(this.stringDatas, String.class);
            return super.marshall();
        }
    }

    /**
     * Payload for viewPlayEvent. Three 64-bit values surround one int: group id and stream id, the
     * play event type, then happenTime.
     */
    public static class MIEViewPlayEvent extends Marshallable {
        public final int evtType;
        private long happenTime;
        private int playEventType;
        private long streamId;
        private long userGroupId;

        public MIEViewPlayEvent(long userGroupId, long streamId, int playEventType, long happenTime) {
            this.evtType = 423;
            this.userGroupId = 0;
            this.streamId = 0;
            this.playEventType = 0;
            this.happenTime = 0;
            this.userGroupId = userGroupId;
            this.streamId = streamId;
            this.playEventType = playEventType;
            this.happenTime = happenTime;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt64(this.userGroupId);
            pushInt64(this.streamId);
            pushInt(this.playEventType);
            pushInt64(this.happenTime);
            return super.marshall();
        }
    }

    /**
     * Payload for media2SignalPingRes, which carries ping timing and access point status. All
     * eleven fields come from constructor arguments, so the field initializers never reach the
     * wire.
     */
    public static class MIEMedia2SignalPingRes extends Marshallable {
        public final int evtType;
        private int stamp = 0;
        private long signalJavaRecvReqStamp = 0;
        private long signalCppRecvSReqtamp = 0;
        private long signalJavaRecvRspStamp = 0;
        private long mediaJavaRecvRspStamp = 0;
        private int apIp = 0;
        private int apLinkstatus = 0;
        private int apRtt = 0;
        private int lastApResStamp = 0;
        private boolean apNoRes = false;
        private boolean joinSuccess = false;

        /**
         * The parameter apLinkStatus is stored in apLinkstatus; the difference in case is only in
         * the names.
         */
        public MIEMedia2SignalPingRes(int stamp, long signalJavaRecvReqStamp, long signalCppRecvSReqtamp, long signalJavaRecvRspStamp, long mediaJavaRecvRspStamp, int apIp, int apLinkStatus, int apRtt, int lastApResStamp, boolean apNoRes, boolean joinSuccess) {
            this.evtType = MediaInvokeEventType.MIET_MEDIA_SIGNAL_PING_RES;
            this.stamp = stamp;
            this.signalJavaRecvReqStamp = signalJavaRecvReqStamp;
            this.signalCppRecvSReqtamp = signalCppRecvSReqtamp;
            this.signalJavaRecvRspStamp = signalJavaRecvRspStamp;
            this.mediaJavaRecvRspStamp = mediaJavaRecvRspStamp;
            this.apIp = apIp;
            this.apLinkstatus = apLinkStatus;
            this.apRtt = apRtt;
            this.lastApResStamp = lastApResStamp;
            this.apNoRes = apNoRes;
            this.joinSuccess = joinSuccess;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Layout: code, stamp as int, four stamps through pushInt64, four ints for access point
         * address, link status, rtt and last response stamp, then the two flags apNoRes and
         * joinSuccess.
         */
        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.stamp);
            pushInt64(this.signalJavaRecvReqStamp);
            pushInt64(this.signalCppRecvSReqtamp);
            pushInt64(this.signalJavaRecvRspStamp);
            pushInt64(this.mediaJavaRecvRspStamp);
            pushInt(this.apIp);
            pushInt(this.apLinkstatus);
            pushInt(this.apRtt);
            pushInt(this.lastApResStamp);
            pushBool(this.apNoRes);
            pushBool(this.joinSuccess);
            return super.marshall();
        }
    }

    /**
     * Payload shared by diagnoseAudioIssueInfo and audioDiagnoseInfo: one int diagnose value after
     * the code.
     */
    public static class MIEAudioDiagnose extends Marshallable {
        public final int evtType;
        private int mAudioDiagnose;

        public MIEAudioDiagnose(int diagnose) {
            this.evtType = MediaInvokeEventType.MIET_AUDIO_DIAGNOSE;
            this.mAudioDiagnose = 0;
            this.mAudioDiagnose = diagnose;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.mAudioDiagnose);
            return super.marshall();
        }
    }

    /**
     * Payload for pushEncodedVideoData. It carries one encoded frame: frame type, encode type, pts
     * and dts as ints, then the frame bytes.
     */
    public static class MIEPushEncodedVideoData extends Marshallable {
        public final int evtType;
        private byte[] iData;
        private int iDts;
        private int iEncodeType;
        private int iFrameType;
        private int iPts;

        public MIEPushEncodedVideoData(int frameType, int encodeType, int pts, int dts, byte[] data) {
            this.evtType = 403;
            this.iFrameType = 0;
            this.iEncodeType = 0;
            this.iPts = 0;
            this.iDts = 0;
            this.iData = null;
            this.iFrameType = frameType;
            this.iEncodeType = encodeType;
            this.iPts = pts;
            this.iDts = dts;
            this.iData = data;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * The frame bytes go last through pushBytes32, so the four fixed ints sit at known
         * positions after the code regardless of frame size.
         */
        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.iFrameType);
            pushInt(this.iEncodeType);
            pushInt(this.iPts);
            pushInt(this.iDts);
            pushBytes32(this.iData);
            return super.marshall();
        }
    }

    /**
     * Payload for startEncodedVideoLive: seven ints in constructor order (app id, encode type,
     * room type, width, height, frame rate, bitrate).
     */
    public static class MIEStartEncodedVideoLive extends Marshallable {
        public final int evtType = MediaInvokeEventType.MIET_START_ENCODED_VIDEO_LIVE;
        private int appid = 0;
        private int encodeType = 0;
        private int roomType = 0;
        private int videoWidth = 0;
        private int videoHeight = 0;
        private int frameRate = 0;
        private int bitrate = 0;

        public MIEStartEncodedVideoLive(int appid, int encodeType, int roomType, int videoWidth, int videoHeight, int frameRate, int bitrate) {
            this.appid = appid;
            this.encodeType = encodeType;
            this.roomType = roomType;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.frameRate = frameRate;
            this.bitrate = bitrate;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.appid);
            pushInt(this.encodeType);
            pushInt(this.roomType);
            pushInt(this.videoWidth);
            pushInt(this.videoHeight);
            pushInt(this.frameRate);
            pushInt(this.bitrate);
            return super.marshall();
        }
    }

    /**
     * Payload for stopEncodedVideoLive: the app id used when starting.
     */
    public static class MIEStopEncodedVideoLive extends Marshallable {
        public final int evtType = MediaInvokeEventType.MIET_STOP_ENCODED_VIDEO_LIVE;
        private int appid = 0;

        public MIEStopEncodedVideoLive(int appid) {
            this.appid = appid;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.appid);
            return super.marshall();
        }
    }

    /**
     * Payload for startEncodedAudioLive: channels before sampleRate.
     */
    public static class MIEStartEncodedAudioLive extends Marshallable {
        public final int evtType = MediaInvokeEventType.MIET_START_ENCODED_AUDIO_LIVE;
        private int channels = 0;
        private int sampleRate = 0;

        public MIEStartEncodedAudioLive(int channels, int sampleRate) {
            this.channels = channels;
            this.sampleRate = sampleRate;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.channels);
            pushInt(this.sampleRate);
            return super.marshall();
        }
    }

    /**
     * Code-only payload for stopEncodedAudioLive; unlike MIEStopEncodedVideoLive it carries no app
     * id.
     */
    public static class MIEStopEncodedAudioLive extends Marshallable {
        public final int evtType = MediaInvokeEventType.MIET_STOP_ENCODED_AUDIO_LIVE;

        public MIEStopEncodedAudioLive() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            return super.marshall();
        }
    }

    /**
     * Payload for pushEncodedAudioData: codec id, timestamp, then the encoded bytes.
     */
    public static class MIEPushEncodedAudioData extends Marshallable {
        public final int evtType;
        private byte[] data;
        private int iRawCodecId;
        private int ts;

        public MIEPushEncodedAudioData(int rawCodecId, int ts, byte[] data) {
            this.evtType = 406;
            this.iRawCodecId = 0;
            this.ts = 0;
            this.data = null;
            this.iRawCodecId = rawCodecId;
            this.ts = ts;
            this.data = data;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.iRawCodecId);
            pushInt(this.ts);
            pushBytes32(this.data);
            return super.marshall();
        }
    }

    /**
     * Payload for pushPcmAudioData. mPathNum starts at 1 but is always replaced by the pathNum
     * argument.
     */
    public static class MIEPushPcmAudioData extends Marshallable {
        public final int evtType;
        private byte[] data;
        private int mDenoiseEnable;
        private int mPathNum;
        private int timeStamp;

        public MIEPushPcmAudioData(int timeStamp, int pathNum, byte[] data, int denoiseEnable) {
            this.evtType = 407;
            this.timeStamp = 0;
            this.data = null;
            this.mPathNum = 1;
            this.mDenoiseEnable = 0;
            this.timeStamp = timeStamp;
            this.data = data;
            this.mPathNum = pathNum;
            this.mDenoiseEnable = denoiseEnable;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * The data bytes are pushed last, after timestamp, path count and the denoise flag,
         * although the constructor takes them third.
         */
        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.timeStamp);
            pushInt(this.mPathNum);
            pushInt(this.mDenoiseEnable);
            pushBytes32(this.data);
            return super.marshall();
        }
    }

    /**
     * Payload for setReverbExParameter: nine float parameters behind a fixed int.
     */
    public static class MIESetReverbExParameter extends Marshallable {
        public final int evtType;
        private float mDryGain;
        private float mHfDamping;
        private float mPreDelay;
        private float mReverberance;
        private float mRoomSize;
        private float mStereoWidth;
        private float mToneHigh;
        private float mToneLow;
        private float mWetGain;

        public MIESetReverbExParameter(float roomSize, float preDelay, float reverberance, float hfDamping, float toneLow, float toneHigh, float wetGain, float dryGain, float stereoWidth) {
            this.evtType = MediaInvokeEventType.MIET_SET_REVERBEX_PARA;
            this.mRoomSize = roomSize;
            this.mPreDelay = preDelay;
            this.mReverberance = reverberance;
            this.mHfDamping = hfDamping;
            this.mToneLow = toneLow;
            this.mToneHigh = toneHigh;
            this.mWetGain = wetGain;
            this.mDryGain = dryGain;
            this.mStereoWidth = stereoWidth;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            // The constant 36 is pushed before the floats; the nine pushFloat calls that follow at
            // four bytes per float also come to 36. Adding or removing a float leaves that
            // constant as it is unless it is edited by hand.
            pushInt(36);
            pushFloat(this.mRoomSize);
            pushFloat(this.mPreDelay);
            pushFloat(this.mReverberance);
            pushFloat(this.mHfDamping);
            pushFloat(this.mToneLow);
            pushFloat(this.mToneHigh);
            pushFloat(this.mWetGain);
            pushFloat(this.mDryGain);
            pushFloat(this.mStereoWidth);
            return super.marshall();
        }
    }

    /**
     * Payload for setReverbParameter: seven float parameters behind a fixed int.
     */
    public static class MIESetReverbParameter extends Marshallable {
        public final int evtType;
        private float mdamping;
        private float mdrylevel;
        private float mearlylevel;
        private float minputbandwidth;
        private float mroomsize;
        private float mrevtime;
        private float mtaillevel;

        public MIESetReverbParameter(float roomSize, float revTime, float damping, float inputBandwidth, float dryLevel, float earlyLevel, float tailLevel) {
            this.evtType = MediaInvokeEventType.MIET_SET_REVERB_PARA;
            this.mroomsize = roomSize;
            this.mrevtime = revTime;
            this.mdamping = damping;
            this.minputbandwidth = inputBandwidth;
            this.mdrylevel = dryLevel;
            this.mearlylevel = earlyLevel;
            this.mtaillevel = tailLevel;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            // As in MIESetReverbExParameter, the fixed value 28 equals the seven floats that
            // follow times four bytes.
            pushInt(28);
            pushFloat(this.mroomsize);
            pushFloat(this.mrevtime);
            pushFloat(this.mdamping);
            pushFloat(this.minputbandwidth);
            pushFloat(this.mdrylevel);
            pushFloat(this.mearlylevel);
            pushFloat(this.mtaillevel);
            return super.marshall();
        }
    }

    /**
     * Payload for changeAudioEncodeQuality. The initial 2 is replaced by the argument at once, so
     * the caller's quality is what gets marshalled.
     */
    public static class MIEChangeAudioEncodeQuality extends Marshallable {
        public final int evtType;
        private int mAudioQuality;

        public MIEChangeAudioEncodeQuality(int quality) {
            this.evtType = MediaInvokeEventType.MIET_CHANGE_AUDIO_ENCODE_QUALITY;
            this.mAudioQuality = 2;
            this.mAudioQuality = quality;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.mAudioQuality);
            return super.marshall();
        }
    }

    /**
     * Payload for encoderUpdateInfo: app id, bitrate, frame rate, width, height as five ints in
     * that order.
     */
    public static class MIEEncoderUpdateInfo extends Marshallable {
        public final int evtType;
        private int mAppId = 0;
        private int mBitRate = 0;
        private int mFrameRate = 0;
        private int mWidth = 0;
        private int mHeight = 0;

        public MIEEncoderUpdateInfo(int appId, int bitRate, int frameRate, int width, int height) {
            this.evtType = MediaInvokeEventType.MIET_ENCODER_UPDATE_INFO;
            this.mAppId = appId;
            this.mBitRate = bitRate;
            this.mFrameRate = frameRate;
            this.mWidth = width;
            this.mHeight = height;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.mAppId);
            pushInt(this.mBitRate);
            pushInt(this.mFrameRate);
            pushInt(this.mWidth);
            pushInt(this.mHeight);
            return super.marshall();
        }
    }

    /**
     * Payload for setPublishRtmpParam: an open flag and two strings, url then play path.
     */
    public static class MIESetPublishRtmpParam extends Marshallable {
        public final int evtType;
        private Boolean mOpenRtmp;
        private String mPlayPath;
        private String mUrl;

        /**
         * The false and empty-string assignments are overwritten immediately, so the arguments
         * pass through as given, including null.
         */
        public MIESetPublishRtmpParam(Boolean openRtmp, String url, String play) {
            this.evtType = MediaInvokeEventType.MIET_SET_PUBLISH_RTMP_PARAM;
            this.mOpenRtmp = false;
            this.mUrl = "";
            this.mPlayPath = "";
            this.mOpenRtmp = openRtmp;
            this.mUrl = url;
            this.mPlayPath = play;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Both strings go through pushString16, and the boxed flag is handed to pushBool.
         */
        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushBool(this.mOpenRtmp);
            pushString16(this.mUrl);
            pushString16(this.mPlayPath);
            return super.marshall();
        }
    }

    /**
     * Payload for getPublishInitialBitRate: the definition level, then the maximum bitrate.
     */
    public static class MIEGetPublishInitialBitRate extends Marshallable {
        public final int evtType;
        private int mDefinitionLevel;
        private int mMaxBitRate;

        public MIEGetPublishInitialBitRate(int definitionLevel, int maxBitRate) {
            this.evtType = MediaInvokeEventType.MIET_GET_PUBLISH_INITIAL_BITRATE;
            this.mDefinitionLevel = 0;
            this.mMaxBitRate = 0;
            this.mDefinitionLevel = definitionLevel;
            this.mMaxBitRate = maxBitRate;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt(this.mDefinitionLevel);
            pushInt(this.mMaxBitRate);
            return super.marshall();
        }
    }

    /**
     * Payload for coefficientOfVariationOfRenderIntervalEvent. The double coefficient is stored as
     * a scaled int, so three decimal places survive and the rest are cut off.
     */
    public static class MIECoefficientOfVariationOfRenderIntervalEvent extends Marshallable {
        public final int evtType = 437;
        public int mCoef;
        public long mIntervalMilliTs;
        public long mStreamId;
        public long mUserGroupId;

        public MIECoefficientOfVariationOfRenderIntervalEvent(long userGroupId, long streamId, long intervalMilliTs, double coef) {
            this.mUserGroupId = userGroupId;
            this.mStreamId = streamId;
            this.mIntervalMilliTs = intervalMilliTs;
            // Scales by 1000 and casts, which truncates toward zero: 0.1234 becomes 123, and -0.5
            // becomes -500. Under Java's cast rules NaN becomes 0, and values past the int range
            // clamp to Integer.MAX_VALUE or MIN_VALUE.
            this.mCoef = (int) (1000.0d * coef);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Three pushInt64 values (group id, stream id, interval in ms) come before the scaled
         * coefficient as an int.
         */
        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            pushInt64(this.mUserGroupId);
            pushInt64(this.mStreamId);
            pushInt64(this.mIntervalMilliTs);
            pushInt(this.mCoef);
            return super.marshall();
        }
    }

    /**
     * Payload for videoRenderEvent: any number of VideoRenderNotify records sent together under
     * one code.
     */
    public static class MIEVideoRenderEvent extends Marshallable {
        public final int evtType = 434;
        public List<VideoRenderNotify> mItems = null;

        /**
         * Keeps the caller's list itself, not a copy, so changes the caller makes before
         * videoRenderEvent marshals it show up in the payload.
         */
        public MIEVideoRenderEvent(ArrayList<VideoRenderNotify> items) {
            this.mItems = items;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public byte[] marshall() {
            pushInt(this.evtType);
            // The item count is pushed first and then four 64-bit values per item. An empty list
            // gives code plus a zero count; a null list throws a NullPointerException here, which
            // videoRenderEvent catches.
            pushInt(this.mItems.size());
            for (VideoRenderNotify curItem : this.mItems) {
                pushInt64(curItem.mUserGroupId);
                pushInt64(curItem.mStreamId);
                pushInt64(curItem.mPts);
                pushInt64(curItem.mRenderStamp);
            }
            return super.marshall();
        }
    }

    /**
     * Shows the pattern most factories below repeat: build the message, create an event with the
     * code set, marshal into a fresh 4096-byte PackBuffer, copy out the bytes, release the buffer.
     * On an exception it logs and returns null, so callers must null-check the result.
     */
    public static MediaInvokeEvent createInfo(int signalPort) {
        MIECreate create = new MIECreate(signalPort);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        // The code is set before the try so the error log below can report it even when
        // marshalling fails.
        ievent.evtType = 1;
        try {
            // A new buffer is taken for each call and released right after HPmarshall returns, so
            // no buffer outlives the call when marshalling succeeds.
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = create.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            // Logs only the event code, not the exception, then drops the partly built event so no
            // half-filled data reaches the caller.
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Code 2 with no payload: data stays the one-byte default, and nothing here can fail, so this
     * never returns null.
     */
    public static MediaInvokeEvent releaseInfo() {
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 2;
        return ievent;
    }

    /**
     * Marshals MIEJoinChannel under MIET_JOIN_CHANNEL (15), the same number that class writes as a
     * literal into its payload.
     */
    public static MediaInvokeEvent joinInfo(boolean bJoin, long uid, long topSid, long subSid) {
        MIEJoinChannel channel = new MIEJoinChannel(bJoin, uid, topSid, subSid);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_JOIN_CHANNEL;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = channel.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIEPrepare under code 3. The cookie is passed through as given; any exception while
     * it is marshalled takes the null path.
     */
    public static MediaInvokeEvent prepareInfo(long uid, long topSid, long subSid, int wanIp, int mIsp, byte[] cookie, int networkType, long imsi) {
        MIEPrepare prepare = new MIEPrepare(uid, topSid, subSid, wanIp, mIsp, cookie, networkType, imsi);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 3;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = prepare.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIELogin under code 12, passing the arguments in the same order as the payload.
     */
    public static MediaInvokeEvent loginInfo(int appid, long uid, long topSid, int wanIp, int wanIsp, int areaType, byte[] token) {
        MIELogin login = new MIELogin(appid, uid, topSid, wanIp, wanIsp, areaType, token);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 12;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = login.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Code 4 with no payload, the argument-free counterpart to prepareInfo.
     */
    public static MediaInvokeEvent unPrepareInfo() {
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 4;
        return ievent;
    }

    /**
     * Marshals MIEChangeSubChannel under code 5 with subSid before parentSid.
     */
    public static MediaInvokeEvent changeSubChannelInfo(long subSid, long parentSid) {
        MIEChangeSubChannel channel = new MIEChangeSubChannel(subSid, parentSid);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 5;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = channel.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIESwitchVoice under code 6 with the single enable flag.
     */
    public static MediaInvokeEvent switchChannelVoiceInfo(boolean isEnable) {
        MIESwitchVoice voice = new MIESwitchVoice(isEnable);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 6;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = voice.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Builds the same event as audioDiagnoseInfo: MIEAudioDiagnose under MIET_AUDIO_DIAGNOSE.
     */
    public static MediaInvokeEvent diagnoseAudioIssueInfo(int audioDiagnose) {
        MIEAudioDiagnose diagnose = new MIEAudioDiagnose(audioDiagnose);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_AUDIO_DIAGNOSE;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = diagnose.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIESwitchVoiceByUid under code 16 with uid first and then the flag.
     */
    public static MediaInvokeEvent switchChannelVoiceByUidInfo(long uid, boolean isEnable) {
        MIESwitchVoiceByUid uidSwitch = new MIESwitchVoiceByUid(uid, isEnable);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 16;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = uidSwitch.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Code 7 with a code-only payload from MIEIsVoiceEnabled, so data holds marshalled bytes
     * rather than the one-byte default.
     */
    public static MediaInvokeEvent isChannelVoiceEnabledInfo() {
        MIEIsVoiceEnabled enabled = new MIEIsVoiceEnabled();
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 7;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = enabled.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Code 8 with no payload; this and the next two mic factories cannot fail.
     */
    public static MediaInvokeEvent openMicInfo() {
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 8;
        return ievent;
    }

    /**
     * Code 9 with no payload.
     */
    public static MediaInvokeEvent closeMicphoneInfo() {
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 9;
        return ievent;
    }

    /**
     * Code 10 with no payload.
     */
    public static MediaInvokeEvent isMicphoneOpenedInfo() {
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 10;
        return ievent;
    }

    /**
     * Marshals MIEStartServerRecord under code 13 with the program id bytes.
     */
    public static MediaInvokeEvent startServerRecordInfo(byte[] programId) {
        MIEStartServerRecord record = new MIEStartServerRecord(programId);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 13;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = record.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Code 14 with no payload. Unlike startServerRecordInfo, it names no program id.
     */
    public static MediaInvokeEvent stopServerRecordInfo() {
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 14;
        return ievent;
    }

    /**
     * Marshals MIEAddView under code 101; viewCtx travels as a 64-bit value.
     */
    public static MediaInvokeEvent addVideoViewInfo(long viewCtx) {
        MIEAddView view = new MIEAddView(viewCtx);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 101;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = view.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIERemoveView under code 102. Pass the same viewCtx used with addVideoViewInfo to
     * refer to the same view.
     */
    public static MediaInvokeEvent removeVideoViewInfo(long viewCtx) {
        MIERemoveView view = new MIERemoveView(viewCtx);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 102;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = view.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIEAddRenderFrameBuffer under code 301.
     */
    public static MediaInvokeEvent addRenderFrameBufferInfo(long renderFrameBufferCtx) {
        MIEAddRenderFrameBuffer buffer = new MIEAddRenderFrameBuffer(renderFrameBufferCtx);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 301;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = buffer.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIERemoveRenderFrameBuffer under code 302 with the context given to
     * addRenderFrameBufferInfo.
     */
    public static MediaInvokeEvent removeRenderFrameBufferInfo(long renderFrameBufferCtx) {
        MIERemoveRenderFrameBuffer buffer = new MIERemoveRenderFrameBuffer(renderFrameBufferCtx);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 302;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = buffer.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIEGetConfig under code 306. defaultVal becomes the itemValue pushed after the key.
     */
    public static MediaInvokeEvent getConfigInfo(int configKey, int defaultVal) {
        MIEGetConfig config = new MIEGetConfig(configKey, defaultVal);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 306;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = config.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIEGetRunningData under MIET_GET_RUNNING_DATA with the single key.
     */
    public static MediaInvokeEvent getRunningData(int configKey) {
        MIEGetRunningData data = new MIEGetRunningData(configKey);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_GET_RUNNING_DATA;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = data.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIEOnProtoLinkConnected. The wanIp argument becomes that class's mMedia2CometAddr.
     */
    public static MediaInvokeEvent onProtoLinkConnectedInfo(int wanIp, long uid) {
        MIEOnProtoLinkConnected connected = new MIEOnProtoLinkConnected(wanIp, uid);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_ON_PROTO_LINK_CONNECTED;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = connected.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * MIET_ON_SERVICE_LINK_CONNECTED with no payload; it cannot return null.
     */
    public static MediaInvokeEvent onServiceLinkConnectedInfo() {
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_ON_SERVICE_LINK_CONNECTED;
        return ievent;
    }

    /**
     * Marshals MIEOnNetworkStateChange with the new state value.
     */
    public static MediaInvokeEvent onNetworkStateChangeInfo(int netState) {
        MIEOnNetworkStateChange change = new MIEOnNetworkStateChange(netState);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_ON_NETWORK_STATE_CHANGE;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = change.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIEOnServiceType with the type argument.
     */
    public static MediaInvokeEvent onServiceTypeInfo(int type) {
        MIEOnServiceType serviceType = new MIEOnServiceType(type);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_ON_SERVICE_TYPE;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = serviceType.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIENotifyPlayStatus. The status argument is what fills that class's timestamp
     * field.
     */
    public static MediaInvokeEvent notifyPlayStatusInfo(long groupId, long streamId, int status) {
        MIENotifyPlayStatus playStatus = new MIENotifyPlayStatus(groupId, streamId, status);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_NOTIFY_PLAY_STATUS;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = playStatus.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIEUpdateLbsWanIp with address then ISP.
     */
    public static MediaInvokeEvent updateLbsWanIpInfo(int wanIp, int wanIsp) {
        MIEUpdateLbsWanIp ip = new MIEUpdateLbsWanIp(wanIp, wanIsp);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_UPDATE_LBS_WANIP;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = ip.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIEOpenStream under code 103 with group id then stream id.
     */
    public static MediaInvokeEvent openVideoStreamInfo(long userGroupId, long streamId) {
        MIEOpenStream stream = new MIEOpenStream(userGroupId, streamId);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 103;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = stream.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIECloseStream under code 104 with the same two ids as openVideoStreamInfo.
     */
    public static MediaInvokeEvent closeVideoStreamInfo(long userGroupId, long streamId) {
        MIECloseStream stream = new MIECloseStream(userGroupId, streamId);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 104;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = stream.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIEStartVideoRecord under code 105; the uid array is handed on as given.
     */
    public static MediaInvokeEvent startVideoRecordInfo(int recordAppId, byte[] businessId, int mode, long[] recordUidSet) {
        MIEStartVideoRecord record = new MIEStartVideoRecord(recordAppId, businessId, mode, recordUidSet);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 105;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = record.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIEStopVideoRecord under code 106 with the record app id.
     */
    public static MediaInvokeEvent stopVideoRecordInfo(int recordAppId) {
        MIEStopVideoRecord record = new MIEStopVideoRecord(recordAppId);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 106;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = record.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIESetWaterMark under code 201. OrigType should be one of the WaterMarkOrig values;
     * no check is made here.
     */
    public static MediaInvokeEvent setVideoWaterMarkInfo(byte[] data, int width, int height, int nOffsetX, int nOffsetY, int OrigType) {
        MIESetWaterMark mark = new MIESetWaterMark(data, width, height, nOffsetX, nOffsetY, OrigType);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 201;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = mark.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Uses the short MIEVideoLiveOpen constructor, so only quality and view context come from the
     * caller and the encoder settings stay at 640x480, 15 fps, 800.
     */
    public static MediaInvokeEvent videoLiveOpenInfo(int recordQuality, long viewCtx) {
        MIEVideoLiveOpen open = new MIEVideoLiveOpen(recordQuality, viewCtx);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 202;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = open.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Uses the full MIEVideoLiveOpen constructor under the same code 202. recordQuality is forced
     * to 4 and the capture orientation stays 1 whatever is passed.
     */
    public static MediaInvokeEvent videoLiveOpenCustomInfo(long viewCtx, int videoWidth, int videoHeight, int frameRate, int bitrate, int encodePreset, int cameraType, int encodeRotation, int encodeType) {
        MIEVideoLiveOpen open = new MIEVideoLiveOpen(viewCtx, videoWidth, videoHeight, frameRate, bitrate, encodePreset, cameraType, encodeRotation, encodeType);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 202;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = open.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Code 203 with no payload, closing what videoLiveOpenInfo opened.
     */
    public static MediaInvokeEvent videoLiveCloseInfo() {
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 203;
        return ievent;
    }

    /**
     * Marshals MIEVideoLiveStart under code 204.
     */
    public static MediaInvokeEvent videoLiveStartInfo(int vAppId) {
        MIEVideoLiveStart start = new MIEVideoLiveStart(vAppId);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 204;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = start.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIEVideoLiveStop under code 205 with the vAppId given when starting.
     */
    public static MediaInvokeEvent videoLiveStopInfo(int vAppId) {
        MIEVideoLiveStop stop = new MIEVideoLiveStop(vAppId);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 205;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = stop.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIESwitchCamera under code 206.
     */
    public static MediaInvokeEvent switchCameraInfo(boolean frontCamera) {
        MIESwitchCamera camera = new MIESwitchCamera(frontCamera);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 206;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = camera.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIESetCameraTouchMode under code 207.
     */
    public static MediaInvokeEvent setCameraTouchModeInfo(int touchMode) {
        MIESetCameraTouchMode mode = new MIESetCameraTouchMode(touchMode);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 207;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = mode.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIEUpdateWifiInfo with the rssi value.
     */
    public static MediaInvokeEvent updateWifiInfo(int rssi) {
        MIEUpdateWifiInfo info = new MIEUpdateWifiInfo(rssi);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_UPDATE_WIFI_INFO;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = info.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIESetFlvParam, whose url goes through pushBytes rather than pushBytes32.
     */
    public static MediaInvokeEvent setFlvParam(int appid, long uid, int publishId, int flvId, byte[] url, int coderate, int proxyType) {
        MIESetFlvParam param = new MIESetFlvParam(appid, uid, publishId, flvId, url, coderate, proxyType);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_SET_FLV_PARAM;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = param.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIESignal2Media under code 208 with message id and bytes.
     */
    public static MediaInvokeEvent signal2MediaInfo(int msgId, byte[] data) {
        MIESignal2Media media = new MIESignal2Media(msgId, data);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 208;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = media.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIEChangeCodeRate under code 209, rate first.
     */
    public static MediaInvokeEvent changeCodeRateInfo(int codeRate, int appid) {
        MIEChangeCodeRate rate = new MIEChangeCodeRate(codeRate, appid);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 209;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = rate.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIENotifyRtmpStream under MIET_NOTIFY_RTMP_STREAM with the cdn map.
     */
    public static MediaInvokeEvent notifyRtmpStreamInfo(int appId, boolean bStart, Map<String, String> cdn) {
        MIENotifyRtmpStream stream = new MIENotifyRtmpStream(appId, bStart, cdn);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_NOTIFY_RTMP_STREAM;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = stream.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIESetRtmpPublishExtraParam under MIET_RTMP_PUBLISH_EXTRA_PARAM (490).
     */
    public static MediaInvokeEvent setPublishRtmpExtraParamInfo(int videoAppid, Map<String, String> param) {
        MIESetRtmpPublishExtraParam extraParam = new MIESetRtmpPublishExtraParam(videoAppid, param);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_RTMP_PUBLISH_EXTRA_PARAM;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = extraParam.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIEInvokeRtmpServer under code 457 with the two flags and the map.
     */
    public static MediaInvokeEvent invokeRtmpServerInfo(boolean bStart, boolean bMultiClient, Map<String, String> extraParam) {
        MIEInvokeRtmpServer server = new MIEInvokeRtmpServer(bStart, bMultiClient, extraParam);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 457;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = server.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIEOperateRtmpClient under code 458.
     */
    public static MediaInvokeEvent operateRtmpClientInfo(long streamId, int operation, Map<String, String> extraParam) {
        MIEOperateRtmpClient client = new MIEOperateRtmpClient(streamId, operation, extraParam);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 458;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = client.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIESignalBroadcast under code 210.
     */
    public static MediaInvokeEvent signalBroadcast(byte[] data) {
        MIESignalBroadcast broadcast = new MIESignalBroadcast(data);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 210;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = broadcast.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIEChangeVideoBroadCastGroup under code 211.
     */
    public static MediaInvokeEvent changeVideoBroadCastGroup(int videoAppid, long channelId) {
        MIEChangeVideoBroadCastGroup group = new MIEChangeVideoBroadCastGroup(videoAppid, channelId);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 211;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = group.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIESetChannelMetaData. A null map, or a null value in it, makes marshall throw, so
     * this returns null in those cases.
     */
    public static MediaInvokeEvent setChannelMetaData(int appId, long sid, long subSid, boolean bForward, Map<Long, ChannelMetaData> channelIdToMetaDatas) {
        MIESetChannelMetaData metaData = new MIESetChannelMetaData(appId, sid, subSid, bForward, channelIdToMetaDatas);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_SET_CHANNEL_METADATA;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = metaData.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIECallSidForward under MIET_CALL_SID_FORWARD.
     */
    public static MediaInvokeEvent sidForward(int appId, long sid, long subSid, int lineId, boolean start) {
        MIECallSidForward forward = new MIECallSidForward(appId, sid, subSid, lineId, start);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_CALL_SID_FORWARD;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = forward.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIEStartEncodedVideoLive with seven ints in argument order.
     */
    public static MediaInvokeEvent startEncodedVideoLive(int appid, int encodeType, int roomType, int videoWidth, int videoHeight, int frameRate, int bitrate) {
        MIEStartEncodedVideoLive live = new MIEStartEncodedVideoLive(appid, encodeType, roomType, videoWidth, videoHeight, frameRate, bitrate);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_START_ENCODED_VIDEO_LIVE;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = live.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIEStopEncodedVideoLive with the app id.
     */
    public static MediaInvokeEvent stopEncodedVideoLive(int appid) {
        MIEStopEncodedVideoLive live = new MIEStopEncodedVideoLive(appid);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_STOP_ENCODED_VIDEO_LIVE;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = live.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals one encoded video frame through MIEPushEncodedVideoData. This is the one factory
     * here that uses a 16384-byte pack buffer, four times the 4096 the others use.
     */
    public static MediaInvokeEvent pushEncodedVideoData(int frameType, int encodeType, int pts, int dts, byte[] data) {
        MIEPushEncodedVideoData videoData = new MIEPushEncodedVideoData(frameType, encodeType, pts, dts, data);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_PUSH_ENCODED_VIDEO_DATA;
        try {
            // Encoded video frames get a larger pack buffer than other events.
            PackBuffer pack = new PackBuffer(16384, BufferAllocator.getInstance());
            ievent.data = videoData.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIEStartEncodedAudioLive with channels then sample rate.
     */
    public static MediaInvokeEvent startEncodedAudioLive(int channels, int sampleRate) {
        MIEStartEncodedAudioLive live = new MIEStartEncodedAudioLive(channels, sampleRate);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_START_ENCODED_AUDIO_LIVE;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = live.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Code-only payload from MIEStopEncodedAudioLive.
     */
    public static MediaInvokeEvent stopEncodedAudioLive() {
        MIEStopEncodedAudioLive live = new MIEStopEncodedAudioLive();
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_STOP_ENCODED_AUDIO_LIVE;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = live.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals one encoded audio packet with codec id and timestamp ahead of the bytes.
     */
    public static MediaInvokeEvent pushEncodedAudioData(int rawCodecId, int ts, byte[] data) {
        MIEPushEncodedAudioData audioData = new MIEPushEncodedAudioData(rawCodecId, ts, data);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_PUSH_ENCODED_AUDIO_DATA;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = audioData.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIEPushPcmAudioData. The PCM bytes end up last on the wire although they are the
     * third argument.
     */
    public static MediaInvokeEvent pushPcmAudioData(int timeStamp, int pathNum, byte[] data, int denoiseEnable) {
        MIEPushPcmAudioData pcmData = new MIEPushPcmAudioData(timeStamp, pathNum, data, denoiseEnable);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_PUSH_PCM_AUDIO_DATA;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = pcmData.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals the nine reverb-ex floats through MIESetReverbExParameter.
     */
    public static MediaInvokeEvent setReverbExParameter(float roomSize, float preDelay, float reverberance, float hfDamping, float toneLow, float toneHigh, float wetGain, float dryGain, float stereoWidth) {
        MIESetReverbExParameter parameter = new MIESetReverbExParameter(roomSize, preDelay, reverberance, hfDamping, toneLow, toneHigh, wetGain, dryGain, stereoWidth);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_SET_REVERBEX_PARA;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = parameter.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals the seven reverb floats through MIESetReverbParameter.
     */
    public static MediaInvokeEvent setReverbParameter(float roomSize, float revTime, float damping, float inputBandwidth, float dryLevel, float earlyLevel, float tailLevel) {
        MIESetReverbParameter parameter = new MIESetReverbParameter(roomSize, revTime, damping, inputBandwidth, dryLevel, earlyLevel, tailLevel);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_SET_REVERB_PARA;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = parameter.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIEPushOuterAudioData. The bytes passed first are written last, after mix type,
     * sample rate and channel.
     */
    public static MediaInvokeEvent PushOuterAudioData(byte[] data, int mixType, int sampleRate, int channel) {
        MIEPushOuterAudioData outerData = new MIEPushOuterAudioData(data, mixType, sampleRate, channel);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_PUSH_OUTER_AUDIO_DATA;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = outerData.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Code-only payload from MIEGetTickCount.
     */
    public static MediaInvokeEvent getTickCount() {
        MIEGetTickCount count = new MIEGetTickCount();
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_GET_TICK_COUNT;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = count.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Code-only payload from MIEGetActuallyBitrate. getActuallyBitrateInfo gives the same code
     * with no payload.
     */
    public static MediaInvokeEvent getActuallyBitrate() {
        MIEGetActuallyBitrate bitrate = new MIEGetActuallyBitrate();
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_GET_ACTUALLY_BITRATE;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = bitrate.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Code-only payload from MIEGetActuallyFps.
     */
    public static MediaInvokeEvent getActuallyFps() {
        MIEGetActuallyFps fps = new MIEGetActuallyFps();
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_GET_ACTUALLY_FPS;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = fps.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIEPushBitrate with the rate in kbps.
     */
    public static MediaInvokeEvent pushBitrate(int bitRateInKbps) {
        MIEPushBitrate bitrate = new MIEPushBitrate(bitRateInKbps);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_PUSH_BITRATE;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = bitrate.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIESetExtraMetaData with the byte-keyed map.
     */
    public static MediaInvokeEvent SetExtraMetaData(Map<Byte, Integer> metaDatas) {
        MIESetExtraMetaData metaData = new MIESetExtraMetaData(metaDatas);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_SET_EXTRA_META_DATA;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = metaData.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIESetExtraAnchorBroadcastData, integer map before string map.
     */
    public static MediaInvokeEvent setExtraAnchorBroadcastData(Map<Integer, Integer> intDatas, Map<Integer, String> stringDatas) {
        MIESetExtraAnchorBroadcastData broadcastData = new MIESetExtraAnchorBroadcastData(intDatas, stringDatas);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_SET_EXTRA_ANCHOR_BROADCAST_DATA;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = broadcastData.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIEViewPlayEvent with the happen time as the last 64-bit value.
     */
    public static MediaInvokeEvent viewPlayEvent(long userGroupId, long streamId, int playEventType, long happenTime) {
        MIEViewPlayEvent playEvent = new MIEViewPlayEvent(userGroupId, streamId, playEventType, happenTime);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_VIEW_PLAY_EVENT_NOTIFY;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = playEvent.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals a batch of VideoRenderNotify items. It releases the buffer in a finally block, so
     * the buffer is returned on the failure path as well as on success.
     */
    public static MediaInvokeEvent videoRenderEvent(ArrayList<VideoRenderNotify> items) {
        MIEVideoRenderEvent renderEvent = new MIEVideoRenderEvent(items);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_VIDEO_RENDER_EVENT_NOTIFY;
        // Declared outside the try so the finally block can see it. It stays null if the
        // PackBuffer constructor itself throws, and the check below then skips the release.
        PackBuffer pack = null;
        try {
            pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = renderEvent.HPmarshall(pack);
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        } finally {
            // The release runs after the catch has already set ievent to null, so a failed marshal
            // still returns null with the buffer released.
            if (pack != null) {
                pack.release();
            }
        }
        return ievent;
    }

    /**
     * Marshals MIECoefficientOfVariationOfRenderIntervalEvent; the double coef is scaled by 1000
     * and truncated to an int inside that class.
     */
    public static MediaInvokeEvent coefficientOfVariationOfRenderIntervalEvent(long userGroupId, long streamId, long intervalMilliTs, double coef) {
        MIECoefficientOfVariationOfRenderIntervalEvent variationEvent = new MIECoefficientOfVariationOfRenderIntervalEvent(userGroupId, streamId, intervalMilliTs, coef);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_COEFFICIENT_OF_VARIATION;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = variationEvent.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIEMedia2SignalPingRes, passing all eleven values in the same order as the payload.
     */
    public static MediaInvokeEvent media2SignalPingRes(int stamp, long signalJavaRecvReqStamp, long signalCppRecvSReqtamp, long signalJavaRecvRspStamp, long mediaJavaRecvRspStamp, int apIp, int apLinkStatus, int apRtt, int lastApResStamp, boolean apNoRes, boolean joinSuccess) {
        MIEMedia2SignalPingRes res = new MIEMedia2SignalPingRes(stamp, signalJavaRecvReqStamp, signalCppRecvSReqtamp, signalJavaRecvRspStamp, mediaJavaRecvRspStamp, apIp, apLinkStatus, apRtt, lastApResStamp, apNoRes, joinSuccess);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_MEDIA_SIGNAL_PING_RES;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = res.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIESetConfigs with the app id and the config map.
     */
    public static MediaInvokeEvent setConfigsInfo(int appId, Map<Integer, Integer> configs) {
        MIESetConfigs configsEvent = new MIESetConfigs(appId, configs);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_SET_CONFIGS;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = configsEvent.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIESendChatText with color, height and the text bytes.
     */
    public static MediaInvokeEvent sendChatTextInfo(int color, int height, byte[] text) {
        MIESendChatText chatText = new MIESendChatText(color, height, text);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_SEND_CHAT_TEXT;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = chatText.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIEUpdateToken under code 330.
     */
    public static MediaInvokeEvent updateTokenInfo(byte[] token) {
        MIEUpdateToken updateToken = new MIEUpdateToken(token);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 330;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = updateToken.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Code 409 with no payload, unlike getActuallyBitrate, which marshals that same code into
     * data.
     */
    public static MediaInvokeEvent getActuallyBitrateInfo() {
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = 409;
        return ievent;
    }

    /**
     * Marshals MIESetDefaultAudioProxyAddr with the address bytes and the short port array.
     */
    public static MediaInvokeEvent setDefaultAudioProxyAddr(byte[] ip, short[] ports) {
        MIESetDefaultAudioProxyAddr addr = new MIESetDefaultAudioProxyAddr(ip, ports);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_SET_DEFAULT_AUDIO_PROXY_ADDR;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = addr.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Same event as diagnoseAudioIssueInfo: MIEAudioDiagnose under MIET_AUDIO_DIAGNOSE.
     */
    public static MediaInvokeEvent audioDiagnoseInfo(int audioDiagnose) {
        MIEAudioDiagnose diagnose = new MIEAudioDiagnose(audioDiagnose);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_AUDIO_DIAGNOSE;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = diagnose.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIEChangeAudioEncodeQuality with the caller's quality value.
     */
    public static MediaInvokeEvent changeAudioEncodeQuality(int audioQuality) {
        MIEChangeAudioEncodeQuality quality = new MIEChangeAudioEncodeQuality(audioQuality);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_CHANGE_AUDIO_ENCODE_QUALITY;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = quality.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIEEncoderUpdateInfo with five ints in argument order.
     */
    public static MediaInvokeEvent encoderUpdateInfo(int appId, int bitRate, int frameRate, int width, int height) {
        MIEEncoderUpdateInfo info = new MIEEncoderUpdateInfo(appId, bitRate, frameRate, width, height);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_ENCODER_UPDATE_INFO;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = info.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIESetPublishRtmpParam. The boxed flag and the two strings are passed through
     * unchanged.
     */
    public static MediaInvokeEvent setPublishRtmpParam(Boolean openRtmp, String url, String play) {
        MIESetPublishRtmpParam param = new MIESetPublishRtmpParam(openRtmp, url, play);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_SET_PUBLISH_RTMP_PARAM;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = param.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }

    /**
     * Marshals MIEGetPublishInitialBitRate with definition level then maximum bitrate.
     */
    public static MediaInvokeEvent getPublishInitialBitRate(int definitionLevel, int maxBitRate) {
        MIEGetPublishInitialBitRate rate = new MIEGetPublishInitialBitRate(definitionLevel, maxBitRate);
        MediaInvokeEvent ievent = new MediaInvokeEvent();
        ievent.evtType = MediaInvokeEventType.MIET_GET_PUBLISH_INITIAL_BITRATE;
        try {
            PackBuffer pack = new PackBuffer(4096, BufferAllocator.getInstance());
            ievent.data = rate.HPmarshall(pack);
            pack.release();
        } catch (Exception ex) {
            DebugLog.error("MeidaSdk", "[InvokeEvent] exception, evtType:" + ievent.evtType);
            ievent = null;
        }
        return ievent;
    }
}
