package com.garvato.core.logupload;

import com.garvato.core.ent.EntProtocolRegistry;
import com.garvato.core.ent.protos.EntProtocol;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The messages of the log collection service on the ent link: the server's collect notice (a session
 * and the start and end of the log window), its acknowledgement, the status query (the collect tasks still
 * open) and the report of an uploaded file.
 */
public final class LogUploadProtocols {

    private LogUploadProtocols() {
    }

    public static final class Service {
        public static final Uint32 SERVICE_ID = new Uint32(3120);

        private Service() {
        }
    }

    public static void registerAll() {
        EntProtocolRegistry.registerProtocols(CollectNotify.class, CollectStatusRsp.class, CollectUploadRsp.class,
                CollectNotifyAckRsp.class);
    }

    private abstract static class Message extends EntProtocol {
        @Override
        public Uint32 getSid() {
            return Service.SERVICE_ID;
        }
    }

    /** Pushed by the server: upload the logs of extendInfo's start..end for session extendInfo.sessionid. */
    public static class CollectNotify extends Message {
        public static final Uint32 URI_NOTIFY = new Uint32(1);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getUri() {
            return URI_NOTIFY;
        }

        @Override
        public void marshall(Pack pack) {
            pack.pushStringMap(extendInfo);
        }

        @Override
        public void unmarshall(Unpack unpack) {
            extendInfo = unpack.popStringMap();
        }

        @Override
        public String toString() {
            return "CollectNotify" + extendInfo;
        }
    }

    public static class CollectNotifyAckReq extends Message {
        public static final Uint32 URI_NOTIFY_ACK_REQ = new Uint32(2);
        public String sessionId = "";

        @Override
        public Uint32 getUri() {
            return URI_NOTIFY_ACK_REQ;
        }

        @Override
        public void marshall(Pack pack) {
            pack.pushString(sessionId);
        }
    }

    /** An answer: the result (0 fine) and its extra values. */
    private abstract static class Result extends Message {
        public Uint32 result = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void unmarshall(Unpack unpack) {
            result = unpack.popUint32();
            extendInfo = unpack.popStringMap();
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{result=" + result + ", " + extendInfo + "}";
        }
    }

    public static class CollectNotifyAckRsp extends Result {
        public static final Uint32 URI_NOTIFY_ACK_RSP = new Uint32(3);

        @Override
        public Uint32 getUri() {
            return URI_NOTIFY_ACK_RSP;
        }
    }

    public static class CollectStatusReq extends Message {
        public static final Uint32 URI_STATUS_REQ = new Uint32(4);

        @Override
        public Uint32 getUri() {
            return URI_STATUS_REQ;
        }
    }

    /** The collect tasks still open: each with sessionid, start and end. */
    public static class CollectStatusRsp extends Result {
        public static final Uint32 URI_STATUS_RSP = new Uint32(5);
        public List<Map<String, String>> status = new ArrayList<>();

        @Override
        public Uint32 getUri() {
            return URI_STATUS_RSP;
        }

        @Override
        public void unmarshall(Unpack unpack) {
            super.unmarshall(unpack);
            status = unpack.popStringMapList();
        }
    }

    /** Reports the url of the uploaded logs of a session, with its status. */
    public static class CollectUploadReq extends Message {
        public static final Uint32 URI_UPLOAD_REQ = new Uint32(6);
        public String url = "";
        public Map<String, String> extras = new HashMap<>();

        @Override
        public Uint32 getUri() {
            return URI_UPLOAD_REQ;
        }

        @Override
        public void marshall(Pack pack) {
            pack.pushString(url).pushStringMap(extras);
        }

        @Override
        public String toString() {
            return "CollectUploadReq{url=" + url + ", " + extras + "}";
        }
    }

    public static class CollectUploadRsp extends Result {
        public static final Uint32 URI_UPLOAD_RSP = new Uint32(7);

        @Override
        public Uint32 getUri() {
            return URI_UPLOAD_RSP;
        }
    }
}
