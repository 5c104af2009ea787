package com.garvato.core.ent;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bratevik.outlet.OutletManager;
import com.bratevik.outlet.OutletRequests;
import com.bratevik.outlet.ProtocolEvents;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.protos.EntProtocol;
import com.garvato.core.yyhandler.YyHandlerManager;
import com.yy.mobile.YYHandler;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's link to the ent service, over the signalling SDK's data channel ("ent"). Answers and pushes
 * of registered messages reach IEntClient.onReceive(message); a request that got no answer of its
 * service within its options' time (after its retries) reaches IEntClient.onError(request, EntTimeoutError).
 */
public class EntCore {
    private static final String TAG = "EntCore";
    public static final String SERVICE_NAME = "ent";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Long, Runnable> waiting = new ConcurrentHashMap<>();
    private final Map<Long, Object> tokens = new ConcurrentHashMap<>();

    private final YYHandler receiver = new YYHandler(Looper.getMainLooper()) {
        @MessageHandler(msgId = ProtocolEvents.TRANSMIT_DATA)
        public void onTransmitData(ProtocolEvents.TransmitDataEvent e) {
            if (e.data == null || e.data.length < 8) {
                return;
            }
            Unpack unpack = new Unpack(e.data);
            long sid = unpack.popUint32().longValue();
            long uri = unpack.popUint32().longValue();
            EntProtocol message = EntProtocolRegistry.create(sid, uri);
            if (message == null) {
                return;
            }
            try {
                message.unmarshall(unpack);
            } catch (RuntimeException ex) {
                Logger2.error(TAG, "message " + sid + "/" + uri + " unreadable", ex);
                return;
            }
            Runnable timeout = waiting.remove(sid);
            if (timeout != null) {
                handler.removeCallbacks(timeout);
            }
            Object token = tokens.get(sid);
            if (token != null) {
                handler.removeCallbacksAndMessages(token);
            }
            CoreManager.notifyClients(IEntClient.class, "onReceive", message);
        }
    };

    public EntCore() {
        YyHandlerManager.getInstance().getDispatcher().register(receiver);
        OutletManager.getInstance().getSecondarySender().setDispatcher(YyHandlerManager.getInstance().getDispatcher());
    }

    public void sendRequest(final EntProtocol request, final EntRequestOptions options) {
        send(request, options, options == null ? 0 : options.retries, options == null ? 0 : options.timeout);
    }

    private void send(final EntProtocol request, final EntRequestOptions options, final int retriesLeft, final int wait) {
        final long sid = request.getSid().longValue();
        int status = OutletManager.getInstance().getSecondarySender().send(
                new OutletRequests.TransmitDataRequest(SERVICE_NAME, true, request.getUri().intValue(), request.toBytes()));
        if (status != 0) {
            CoreManager.notifyClients(IEntClient.class, "onError", request, new EntNoConnectionError());
            return;
        }
        if (wait <= 0) {
            return;
        }
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                waiting.remove(sid, this);
                if (retriesLeft > 0) {
                    send(request, options, retriesLeft - 1, (int) (wait * (1 + options.backoff)));
                } else {
                    CoreManager.notifyClients(IEntClient.class, "onError", request, new EntTimeoutError());
                }
            }
        };
        tokens.putIfAbsent(sid, new Object());
        waiting.put(sid, timeout);
        handler.postAtTime(timeout, tokens.get(sid), SystemClock.uptimeMillis() + wait);
    }
}
