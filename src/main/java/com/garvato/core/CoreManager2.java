package com.garvato.core;

import android.content.Context;

import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ent.EntCore;
import com.garvato.core.ent.EntRequestOptions;
import com.garvato.core.ent.protos.EntProtocol;

/**
 * Another name of the core lookup and event bus; hands on to {@link CoreManager}.
 */
public class CoreManager2 {

    private static final CoreManager2 INSTANCE = new CoreManager2();

    protected CoreManager2() {
    }

    public static CoreManager2 getInstance() {
        return INSTANCE;
    }

    /** Sends the request to the ent service; its answer reaches IEntClient.onReceive. */
    public void sendRequest(EntProtocol request, EntRequestOptions options) {
        CoreManager.getCore(EntCore.class).sendRequest(request, options);
    }

    /** The role of a user in the current channel, null if none. */
    public Integer getRole(long uid) {
        return CoreManager.getChannelCore().getRole(uid);
    }

    public static Context getContext() {
        return CoreManager.getContext();
    }

    public static <T> T getCore(Class<T> key) {
        return CoreManager.getCore(key);
    }

    public static <T> T getCoreInstance(Class<T> key) {
        return CoreManager.getCore(key);
    }

    public static <T> T findCore(Class<T> key) {
        return CoreManager.getCore(key);
    }

    public static <T> T getOptionalCore(Class<T> key) {
        return CoreManager.getCore(key);
    }

    public static IAuthCore getAuthCore() {
        return CoreManager.getAuthCore();
    }

    public static com.garvato.core.basechannel.BaseChannelCore getChannelCore() {
        return CoreManager.getChannelCore();
    }

    public static com.garvato.core.media.MediaCore getMediaCore() {
        return CoreManager.getMediaCore();
    }

    public static IAuthCore getLoginCore() {
        return CoreManager.getAuthCore();
    }

    public static void addClient(Object client) {
        CoreManager.addClient(client);
    }

    public static void register(Object client) {
        CoreManager.addClient(client);
    }

    public static void removeClient(Object client) {
        CoreManager.removeClient(client);
    }

    public static void notifyClients(Class<?> clientClass, String methodName, Object... args) {
        CoreManager.notifyClients(clientClass, methodName, args);
    }

    public static void notifyClient(Class<?> clientClass, String methodName, Object... args) {
        CoreManager.notifyClients(clientClass, methodName, args);
    }

    public static void invokeClient(Class<?> clientClass, String methodName, Object... args) {
        CoreManager.notifyClients(clientClass, methodName, args);
    }
}
