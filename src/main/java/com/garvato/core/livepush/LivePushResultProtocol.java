/*
 * Defines the request and response messages for fetching a live-push list under the service id in
 * LivePushServiceId. registerProtocols hands both message classes to EntProtocolRegistry as one
 * pair. The request packs the caller's uid, app id, platform and an extension map; the response
 * unpacks paging counters and a list of LivePushListInfo entries. Each entry carries all its data
 * inside one string map, which is then copied into named fields.
 */
package com.garvato.core.livepush;

import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.EntProtocolRegistry;
import com.garvato.core.ent.protos.EntProtocol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LivePushResultProtocol {

    final public static class LivePushServiceId {
        /**
         * Service id shared by request and response; both return it from getSid.
         */
        public static final Uint32 SERVICE_ID = new Uint32(3110);
    }

    /**
     * <pre>
     * 直播推送协议URI
     * </pre>
     */
    public static class LivePushUris {
        /**
         * Request and response URIs; each message class returns its own one from getUri.
         */
        public static final Uint32 LIVE_PUSH_LIST_REQ_URI = new Uint32(231);
        public static final Uint32 LIVE_PUSH_LIST_RES_URI = new Uint32(232);
    }

    public static void registerProtocols() {
        EntProtocolRegistry.registerProtocols(LivePushListReq.class, LivePushListRes.class);
    }

    public static class LivePushListReq extends EntProtocol {


        public static final Uint32 SERVICE_TYPE = LivePushServiceId.SERVICE_ID;
        public static final Uint32 REQUEST_URI = LivePushUris.LIVE_PUSH_LIST_REQ_URI;

        /**
         * Each Uint32 starts at zero and is sent as zero unless the caller sets it.
         */
        public Uint32 fromUid = new Uint32(0);

        public Uint32 appId = new Uint32(0);
        public Uint32 platform = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getSid() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getUri() {
            return REQUEST_URI;
        }

        @Override
        public void marshall(Pack m) {
            // Field order here is the wire order: three uint32 values followed by the string map,
            // and the other side must read them in the same sequence.
            m.pushUint32(fromUid);
            m.pushUint32(appId);
            m.pushUint32(platform);
            m.pushStringMap(extendInfo);
        }

        @Override
        public void unmarshall(Unpack m) {
        }

        @Override
        public String toString() {
            // Leaves appId and platform out of the log line.
            return "LivePushResultProtocol[ LivePushListReq"
                    + " fromUid = "  + fromUid
                    + ", extendInfo = "  + extendInfo+ "]";
        }
    }

    public static class LivePushListRes extends EntProtocol {


        public static final Uint32 SERVICE_TYPE = LivePushServiceId.SERVICE_ID;
        public static final Uint32 RESPONSE_URI = LivePushUris.LIVE_PUSH_LIST_RES_URI;

        /**
         * Each Uint32 starts at zero and is replaced when unmarshall runs.
         */
        public Uint32 resultCode = new Uint32(0);
        public Uint32 totalCount = new Uint32(0);
        public Uint32 pageIndex = new Uint32(0);
        public Uint32 pageSize = new Uint32(0);
        public Uint32 extraFlags = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();
        public List<LivePushListInfo> livePushList = new ArrayList<>();


        @Override
        public Uint32 getSid() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getUri() {
            return RESPONSE_URI;
        }

        @Override
        public void marshall(Pack m) {
        }

        @Override
        public void unmarshall(Unpack m) {
            // Pops the five uint32 header values in fixed order; swapping any two would shift
            // every later value read from the packet.
            resultCode = m.popUint32();
            totalCount = m.popUint32();
            pageIndex = m.popUint32();
            pageSize = m.popUint32();
            extraFlags = m.popUint32();

            // The list follows the header and is decoded into LivePushListInfo instances appended
            // to livePushList; the trailing string map is merged into extendInfo with putAll
            // rather than replacing it.
            UnmarshalContainer.unmarshalList(m, livePushList, LivePushListInfo.class);
            extendInfo.putAll(m.popStringMap());
        }

    }

    public static class LivePushListInfo implements Marshallable, Serializable {

        public String anchorId;
        public String topCid;
        public String subCid;
        public String livecover;
        public String anchorName;
        public String livetime;
        public String liveBegTime;
        public String livingUsers;
        public String livetype;
        public String title;
        public String anchorStName;
        public String templateid;
        public String anchorAuthV;
        public Map<String, String> extendInfo = new HashMap<>();

        /**
         * Starts every named field as an empty string.
         */
        public LivePushListInfo() {
            this.anchorId = "";
            this.topCid = "";
            this.subCid = "";
            this.livecover = "";
            this.anchorName = "";
            this.livetime = "";
            this.liveBegTime = "";
            this.livingUsers = "";
            this.livetype = "";
            this.title = "";
            this.anchorStName = "";
            this.templateid = "";
            this.anchorAuthV = "";
        }

        @Override
        public void marshall(Pack m) {
            // Only the map is written; the named fields are not packed on their own, so they
            // travel only as map entries.
            m.pushStringMap(extendInfo);
        }

        @Override
        public void unmarshall(Unpack m) {
            // Reads one string map, merges it into extendInfo, then fills each named field from
            // the key of the same name; a missing key makes HashMap.get return null, which
            // replaces the field's empty-string default.
            extendInfo.putAll(m.popStringMap());
            anchorId = extendInfo.get("anchorId");
            topCid = extendInfo.get("topCid");
            subCid = extendInfo.get("subCid");
            livecover = extendInfo.get("livecover");
            anchorName = extendInfo.get("anchorName");
            livetime = extendInfo.get("livetime");
            liveBegTime = extendInfo.get("liveBegTime");
            livingUsers = extendInfo.get("livingUsers");
            livetype = extendInfo.get("livetype");
            title = extendInfo.get("title");
            anchorStName = extendInfo.get("anchorStName");
            templateid = extendInfo.get("templateid");
            // anchorAuthV is read from the key anchorV, not from a key matching its own name.
            anchorAuthV = extendInfo.get("anchorV");
        }
    }

}
