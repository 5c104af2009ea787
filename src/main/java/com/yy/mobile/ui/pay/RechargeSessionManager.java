package com.yy.mobile.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * The recharge sessions: each recharge form opens one and passes its id with every order; the pay
 * web page returns to an address carrying the id ("recharge_session"), which brings the user back
 * to the screen that opened the session.
 */
public class RechargeSessionManager {

    public static final String PARAM_SESSION = "recharge_session";

    private static final RechargeSessionManager INSTANCE = new RechargeSessionManager();

    private final Map<String, Class<?>> sessions = new HashMap<>();
    private int count;

    public static RechargeSessionManager getInstance() {
        return INSTANCE;
    }

    /** A new session of the given kind that returns to the given screen; its id. */
    public synchronized String createSession(String name, Class<?> returnActivity) {
        String id = name + "_" + System.currentTimeMillis() + "_" + (++count);
        sessions.put(id, returnActivity);
        return id;
    }

    /** True when the address is the return of a session: the user is taken back and the session ends. */
    public synchronized boolean handleUrl(String url, Context context) {
        if (url == null) {
            return false;
        }
        String id;
        try {
            id = Uri.parse(url).getQueryParameter(PARAM_SESSION);
        } catch (UnsupportedOperationException e) {
            return false;
        }
        Class<?> target = id == null ? null : sessions.remove(id);
        if (target == null) {
            return false;
        }
        Intent intent = new Intent(context, target);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
