// Stand-in for the IM SDK's handler binder (com.im.outlet.ImOutletHandlerBinder) and its link to the IM
// servers: the outlets' requests go over HTTP to the IM server the app names at login (the replacement
// server's /im/ paths) on the SDK's own thread; answers and notices reach the bound YYHandlers under the
// SDK's message ids. Where the SDK's answer carries protocol containers, the stand-in's answer carries the
// plain records of com.im.protocol.base instead.
package com.im.outlet;

import com.yy.mobile.MessageDispatcher;
import com.yy.mobile.YYHandler;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class ImOutletHandlerBinder {
    private static final MessageDispatcher DISPATCHER = new MessageDispatcher();
    /** The SDK's thread: requests run on it one after another. */
    public static final ScheduledExecutorService LINK = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "im-sdk");
        t.setDaemon(true);
        return t;
    });
    private static volatile String server;
    private static volatile long myUid;

    public interface Answer {
        void onAnswer(JSONObject answer) throws Exception;
    }

    private ImOutletHandlerBinder() {
    }

    public static void bindHandler(YYHandler handler) {
        DISPATCHER.register(handler);
    }

    public static void unbindHandler(YYHandler handler) {
        DISPATCHER.unregister(handler);
    }

    /** The IM server (http://host:port) and the signed-in user, set by the login outlet. */
    public static void link(String address, long uid) {
        server = address;
        myUid = uid;
    }

    public static long myUid() {
        return myUid;
    }

    /** Hands a message to the bound handlers that take its id. */
    public static void emit(int id, Object... args) {
        DISPATCHER.dispatch(id, args);
    }

    /** Sends the request (path and key/value pairs, the user's uid added) on the SDK's thread; a failed one is dropped. */
    public static void request(final String path, final Answer answer, final Object... pairs) {
        LINK.execute(() -> {
            try {
                answer.onAnswer(call(path, pairs));
            } catch (Exception e) {
                System.err.println("[im-sdk] " + path + " failed: " + e);
            }
        });
    }

    public static JSONObject call(String path, Object... pairs) throws Exception {
        if (server == null) {
            throw new IOException("not linked");
        }
        StringBuilder url = new StringBuilder(server).append(path).append("?uid=").append(myUid);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            url.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(String.valueOf(pairs[i + 1]), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            c.disconnect();
        }
    }
}
