/*
 * Owns the one bound connection to the RemoteBackgroundProcess service, tracked as idle, waiting
 * or connected. connect moves from idle to waiting and both starts and binds the service. The
 * ServiceConnection callbacks then move to connected and wrap the binder in a Messenger, or drop
 * back to idle. Listeners get onConnected on every successful connection, and onDisconnected only
 * once a retry has also failed. sendMessage delivers only while connected; otherwise it starts a
 * connect and returns false, so callers can queue the message and send it again.
 */
package com.yy.mobile.backgroundprocess.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.yy.mobile.backgroundprocess.RemoteBackgroundProcess;
import com.yy.mobile.util.log.Logger2;

import java.util.ArrayList;

public class BgProcessBinder {
    private static final String TAG = "bgprocess:BgProcessBinder";
    /**
     * Set in onServiceConnected and cleared on disconnect, so it is non-null only in the connected
     * state that sendMessage checks before using it.
     */
    private Messenger serviceMessenger;
    enum ConnectionState {
        CONNECTION_IDLE,
        CONNECTION_CONNECTED,
        CONNECTION_WAITING
    }

    private ConnectionState connectionState = ConnectionState.CONNECTION_IDLE;

    private ArrayList<ConnectionListener> listeners = new ArrayList<>();

    public interface ConnectionListener {
        public void onConnected();
        public void onDisconnected();
    }

    /**
     * The contains check keeps each listener once, so no listener is notified twice for one event.
     */
    public void addListener(ConnectionListener listener) {
        if(listeners.contains(listener)){
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(ConnectionListener listener) {
        if(listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    private void notifyListeners(boolean success) {
        for(ConnectionListener listener : listeners) {
            if(listener == null) {
                continue;
            }
            if(success) {
                listener.onConnected();
            } else {
                listener.onDisconnected();
            }
        }
    }

    /**
     * Counts reconnect attempts since the last successful connection. For example, after a
     * disconnect the count goes from 0 to 1 and a reconnect is made; the next failure finds 1 and
     * notifies the listeners instead.
     */
    private int retryCount = 0;

    // Retries the connection once before reporting the failure to the listeners.
    private void retryOrNotify() {
        // With no listeners nothing happens: the state stays idle and the count is unchanged, so
        // the next connection starts only when a caller such as sendMessage asks for one.
        if(listeners.size() > 0) {
            if(retryCount < 1) {
                retryCount++;
                connect();
            } else {
                notifyListeners(false);
            }
        }
    }

    private Context context;
    public BgProcessBinder(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        return connectionState == ConnectionState.CONNECTION_CONNECTED;
    }

    public boolean isWaiting() {
        return connectionState == ConnectionState.CONNECTION_WAITING;
    }

    public boolean isIdle() {
        return connectionState == ConnectionState.CONNECTION_IDLE;
    }

    public void connect() {
        // Only the idle state starts a connection. Calls while waiting or connected are ignored,
        // so repeated sendMessage calls during a pending bind do not pile up binds.
        if (ConnectionState.CONNECTION_IDLE == connectionState) {
            connectionState = ConnectionState.CONNECTION_WAITING;
            // The service is started as well as bound, so it runs as a started service and not
            // only for the life of this binding. A SecurityException from the start is logged, and
            // the bind is still tried.
            startService();
            bindService();
        }
    }

    private void startService() {
        try {
            Intent intent = new Intent(context, RemoteBackgroundProcess.class);
            context.startService(intent);
        } catch (SecurityException e) {
            if (!Logger2.isDebugDisabled()) {
                Logger2
                        .debug(TAG,
                            "catch security exception while starting download service :"
                                + e.toString());
            }
        }
    }


    private void bindService() {
        try {
            Intent bindIntent = new Intent(context, RemoteBackgroundProcess.class);
            bindIntent.setAction(RemoteBackgroundProcess.class.getName());
            context.bindService(bindIntent, serviceConnection,
                Context.BIND_AUTO_CREATE);
            connectionState = ConnectionState.CONNECTION_WAITING;
        } catch (Exception e) {
            // The state is reset to idle before retryOrNotify because its connect call passes only
            // from idle; in waiting the retry would be skipped.
            connectionState = ConnectionState.CONNECTION_IDLE;
            retryOrNotify();
            if (!Logger2.isDebugDisabled()) {
                Logger2.debug(TAG, "doBindService()" + e.toString());
            }
        }
    }
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (!Logger2.isDebugDisabled()) {
                Logger2.debug(TAG, "Remote Process Service connected");
            }
            connectionState = ConnectionState.CONNECTION_CONNECTED;
            serviceMessenger = new Messenger(service);
            // Resetting the count gives the next unexpected drop its own reconnect attempt.
            retryCount = 0;
            notifyListeners(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceMessenger = null;
            connectionState = ConnectionState.CONNECTION_IDLE;
            // The state goes to idle first so the reconnect inside retryOrNotify can pass
            // connect's idle check.
            retryOrNotify();
        }
    };

    /**
     * Returns true only when Messenger.send did not throw. When not connected, it starts connect
     * and returns false. A RemoteException is handled as a disconnect (state idle, then retry or
     * notify), and false is returned.
     */
    public boolean sendMessage(Message message) {
        boolean ret = false;
        if (!Logger2.isDebugDisabled()) {
            Logger2.debug(TAG, "sendMessage:" + message.toString());
        }
        if(connectionState != ConnectionState.CONNECTION_CONNECTED) {
            connect();
        } else {
            try {
                serviceMessenger.send(message);
                ret = true;
            } catch (RemoteException e) {
                if (!Logger2.isDebugDisabled()) {
                    Logger2.debug(TAG, "sendMessage:" + e.toString());
                }
                this.serviceConnection.onServiceDisconnected(null);
            }
        }
        return ret;
    }
}
