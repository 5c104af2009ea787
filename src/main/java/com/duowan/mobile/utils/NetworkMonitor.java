/*
 * Turns Android connectivity broadcasts into connected, connecting or disconnected callbacks on a
 * process-wide set of listeners. A single lazily created instance keeps the listeners as weak
 * references in a concurrent queue. Threads may add or remove listeners while onReceive iterates,
 * and a listener held nowhere else can be collected without being removed.
 */
package com.duowan.mobile.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.dodola.rocoo.Hack;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NetworkMonitor extends BroadcastReceiver {
    /**
     * Reported to onDisconnected when there is no active network, in place of a
     * ConnectivityManager network type.
     */
    public static final int NO_NETWORK_TYPE = -1;

    /**
     * volatile lets the unlocked first check in getInstance see a fully constructed object.
     */
    private static volatile NetworkMonitor instance = null;

    /**
     * 获取实例
     * @return 实例
     */
    public static NetworkMonitor getInstance() {
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                // The second check under the lock stops two racing threads from each creating an
                // instance.
                if (instance == null) {
                    instance = new NetworkMonitor();
                }
            }
        }
        return instance;
    }

    private NetworkMonitor() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 网络状态改变监听器
     */
    public interface NetworkChangeListener {
        void onDisconnected(int networkType);
        void onConnected(int networkType);
        void onConnecting(int networkType);
    }

    private ConcurrentLinkedQueue<WeakReference<NetworkChangeListener>> listeners = new ConcurrentLinkedQueue<WeakReference<NetworkChangeListener>> ();

    /**
     * 添加网络状态改变监听器
     * @param listener 监听器
     */
    public void addListener(NetworkChangeListener listener) {
        // No duplicate check is made, so a listener added twice is called twice per broadcast.
        // Each removeListener call drops only one of its entries.
        listeners.add(new WeakReference<NetworkChangeListener>(listener));
    }

    /**
     * 移除网络状态改变监听器
     * @param listener 监听器
     */
    public void removeListener(NetworkChangeListener listener) {
        for (WeakReference<NetworkChangeListener> listenerRef : listeners) {
            // Matching is by identity, and a collected entry returns null, so it never matches a
            // non-null listener.
            if (listenerRef != null && listenerRef.get() == listener) {
                listeners.remove(listenerRef);
                break;
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listeners, the broadcast is dropped before it is logged or inspected.
        if (listeners.isEmpty())
            return;
        Log.i("jdoe", "NetworkMonitor.onReceive, intent = " + intent);
        String action = intent.getAction();
        // 这是wifi、移动网络等连接或断开的广播，而不是wifi开关打开、关闭的广播
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                // isConnected is tested before isConnectedOrConnecting because a connected network
                // passes both tests, so each broadcast fires only one kind of callback.
                if (networkInfo.isConnected()) { // 网络已连接，包括wifi和移动网络
                    DebugLog.debug(this, "NetworkMonitor.onReceive, onConnect");
                    for (WeakReference<NetworkChangeListener> listenerRef : listeners) {
                        // get returns null once the listener is collected; such entries are
                        // skipped, not removed.
                        NetworkChangeListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onConnected(networkInfo.getType());
                        }
                    }
                } else if (networkInfo.isConnectedOrConnecting()) {// 网络连接中，包括wifi和移动网络
                    for (WeakReference<NetworkChangeListener> listenerRef : listeners) {
                        NetworkChangeListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onConnecting(networkInfo.getType());
                        }
                    }
                } else {// 网络未连接
                    for (WeakReference<NetworkChangeListener> listenerRef : listeners) {
                        NetworkChangeListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onDisconnected(networkInfo.getType());
                        }
                    }
                }
            } else {// 没有网络
                // A null active network is reported as a disconnect with NO_NETWORK_TYPE.
                for (WeakReference<NetworkChangeListener> listenerRef : listeners) {
                    NetworkChangeListener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onDisconnected(NO_NETWORK_TYPE);
                    }
                }
            }
        }
    }
}
