/*
 * Keeps the set of client Messengers registered with one background service and sends messages out
 * to all of them. handleRegistration adds a message's replyTo on MSG_SERVICE_COMMAND and removes
 * it on MSG_SERVICE_STATE, which are the codes AbstractMessageDispatcher sends when it connects
 * and when it unregisters. broadcast sends to each registered client and drops any whose send
 * throws RemoteException. onIntent and onRelease do nothing here and are left for subclasses.
 */
package com.yy.mobile.backgroundprocess.services;

import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadConstants;
import com.yy.mobile.util.log.Logger2;

import java.util.ArrayList;

public abstract class AbstractBackgroundService {
    private static final String TAG = "bgprocess:AbstractBackgroundService";
    private final int serviceId;
    protected ServiceHost host;
    private final ArrayList<Messenger> clientMessengers = new ArrayList();

    public AbstractBackgroundService(int serviceId, ServiceHost host) {
        this.serviceId = serviceId;
        this.host = host;
    }

    /**
     * A replyTo that is already registered is not added twice, so each client gets a broadcast
     * once. A message with another code or no replyTo changes nothing.
     */
    public void handleRegistration(Message message) {
        if ((message != null) && (message.what == DownloadConstants.MessageCodes.MSG_SERVICE_COMMAND)) {
            if ((message.replyTo != null) && (!this.clientMessengers.contains(message.replyTo)))
            {
                this.clientMessengers.add(message.replyTo);
            }
        } else {
            if ((message != null) && (message.what == DownloadConstants.MessageCodes.MSG_SERVICE_STATE) &&
                    (message.replyTo != null) && (this.clientMessengers.contains(message.replyTo)))
            {
                this.clientMessengers.remove(message.replyTo);
            }
        }
    }

    public void onIntent(Intent intent) {

    }

    public final int getServiceId() {
        return this.serviceId;
    }


    protected void broadcast(Message message) {
        if (message == null) {
            return;
        }


        // The loop runs backwards so that remove(i) does not skip a client. Going forwards, the
        // next messenger would shift into index i and miss this round.
        for (int i = this.clientMessengers.size() - 1; i >= 0; i--) {
            try {
                this.clientMessengers.get(i).send(message);
            } catch (RemoteException e) {
                if (!Logger2.isDebugDisabled()) {
                    Logger2.debug(TAG, "service id:" +
                        getServiceId() + " Client Messenger is not here, remove it");
                }
                this.clientMessengers.remove(i);
            }
        }
    }

    public void onRelease() {}
}
