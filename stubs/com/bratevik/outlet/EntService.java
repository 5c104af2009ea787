// Part of the signalling SDK stand-in: the ent service behind the link's data channel "ent". It runs the
// log collection service (sid 3120): the collect tasks of stubs/data/core/log_collect.json (a window of
// minutes before now) are pushed as collect notices when the app first asks for its status, then listed
// until acknowledged; uploaded urls are taken. Messages: sid, uri, then little-endian fields.
package com.bratevik.outlet;

import android.util.Log;

import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Unpack;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class EntService {
    static final EntService INSTANCE = new EntService();
    private static final String TAG = "EntService";
    private static final int LOG_SID = 3120;
    private static final int NOTIFY = 1, NOTIFY_ACK_REQ = 2, NOTIFY_ACK_RSP = 3, STATUS_REQ = 4, STATUS_RSP = 5,
            UPLOAD_REQ = 6, UPLOAD_RSP = 7;

    private final Map<String, Map<String, String>> open = new ConcurrentHashMap<>();
    /** Uploaded urls by session, for whoever checks them. */
    static final Map<String, String> UPLOADED = new ConcurrentHashMap<>();
    private boolean pushed;

    void handle(ProtoSender sender, OutletRequests.TransmitDataRequest request) {
        Unpack in = new Unpack(request.payload);
        int sid = in.popInt();
        int uri = in.popInt();
        if (sid != LOG_SID) {
            Log.i(TAG, "no service " + sid);
            return;
        }
        switch (uri) {
            case STATUS_REQ:
                synchronized (this) {
                    if (!pushed) {
                        pushed = true;
                        for (Map<String, String> task : tasks()) {
                            open.put(task.get("sessionid"), task);
                            reply(sender, new Pack().pushUint32(new Uint32(LOG_SID)).pushUint32(new Uint32(NOTIFY)).pushStringMap(task));
                        }
                    }
                }
                reply(sender, result(STATUS_RSP, 0, new LinkedHashMap<String, String>())
                        .pushStringMapList(new ArrayList<>(open.values())));
                break;
            case NOTIFY_ACK_REQ: {
                String session = in.popString();
                boolean known = open.remove(session) != null;
                Map<String, String> extra = new LinkedHashMap<>();
                extra.put("sessionid", session);
                reply(sender, result(NOTIFY_ACK_RSP, known ? 0 : 1, extra));
                break;
            }
            case UPLOAD_REQ: {
                String url = in.popString();
                Map<String, String> extras = in.popStringMap();
                String session = extras.get("sessionid");
                if (session != null && !url.isEmpty()) {
                    UPLOADED.put(session, url);
                }
                reply(sender, result(UPLOAD_RSP, session != null && !url.isEmpty() ? 0 : 1, extras));
                break;
            }
            default:
                Log.i(TAG, "no answer to uri " + uri);
        }
    }

    private static Pack result(int uri, int result, Map<String, String> extra) {
        return new Pack().pushUint32(new Uint32(LOG_SID)).pushUint32(new Uint32(uri)).pushInt(result).pushStringMap(extra);
    }

    private static void reply(ProtoSender sender, Pack pack) {
        byte[] data = pack.toBytes();
        Unpack header = new Unpack(data);
        header.popInt();
        sender.emit(ProtocolEvents.TRANSMIT_DATA, new ProtocolEvents.TransmitDataEvent(header.popInt(), data));
    }

    /** The collect tasks of the data set, their windows counted back from now. */
    private static List<Map<String, String>> tasks() {
        List<Map<String, String>> tasks = new ArrayList<>();
        File file = new File(System.getProperty("stubs.dir", "stubs"), "data/core/log_collect.json");
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            long now = System.currentTimeMillis();
            for (int i = 0; i < array.length(); i++) {
                JSONObject t = array.getJSONObject(i);
                Map<String, String> task = new LinkedHashMap<>();
                task.put("sessionid", t.getString("sessionid"));
                task.put("start", format.format(new Date(now - t.getLong("startMinutesAgo") * 60000L)));
                task.put("end", format.format(new Date(now - t.getLong("endMinutesAgo") * 60000L + 60000L)));
                tasks.add(task);
            }
        } catch (Exception e) {
            Log.w(TAG, "no collect tasks: " + e);
        }
        return tasks;
    }
}
