/*
 * Client side of the link to the background process. It queues outgoing Messages and forwards them
 * through one BgProcessBinder that every dispatcher in the process shares. On each onConnected it
 * first sends a MSG_SERVICE_COMMAND carrying its own Messenger, so the service can reply, and then
 * flushes the queue. Replies reach MessageHandler, which passes them to onMessage. When the binder
 * reports a final disconnect, the messages still queued go to onPendingMessages. unregister
 * removes both the listener and the remote registration.
 */
package com.yy.mobile.backgroundprocess.services;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadConstants;
import com.yy.mobile.util.log.Logger2;

import java.util.ArrayList;
import java.util.LinkedList;

public abstract class AbstractMessageDispatcher implements BgProcessBinder.ConnectionListener {
    private final LinkedList<Message> pendingMessages = new LinkedList<>();
    /**
     * Static, so it is built from the first dispatcher's Context and reused by every later
     * dispatcher. The Contexts passed to later constructors are not used for it.
     */
    private static BgProcessBinder sharedBinder;
    /**
     * The no-argument Handler constructor binds to the constructing thread's Looper. A dispatcher
     * therefore has to be created on a thread that has a Looper, and onMessage runs on that
     * thread.
     */
    private final Handler handler = new MessageHandler();

    private final Messenger messenger = new Messenger(this.handler);
    private int retryLimit = 2;
    /**
     * Written into arg1 only by newMessage, which builds the registration and unregistration
     * messages. Messages passed to enqueue are sent as the caller built them.
     */
    private int serviceId;

    public AbstractMessageDispatcher(Context context, int serviceId) {
        this.serviceId = serviceId;
        if(sharedBinder == null) {
            sharedBinder = new BgProcessBinder(context);
        }
        if (!sharedBinder.isConnected() && !sharedBinder.isWaiting()) {
            sharedBinder.connect();
        }
        sharedBinder.addListener(this);
    }

    public void enqueue(Message message) {
        if (message != null) {
            this.pendingMessages.addLast(message);
            this.flushPending();
        }
    }

    private void sendToBinder(final Message message) {
        sharedBinder.sendMessage(message);
    }

    /**
     * When not connected, this starts a connection only if the binder is idle, because a bind that
     * is still waiting will end in onConnected, and that calls flushPending again. Until then
     * messages stay queued.
     */
    private void flushPending() {
        if(!sharedBinder.isConnected()) {
            if(sharedBinder.isIdle()) {
                sharedBinder.connect();
            }
            return;
        }
        while(true) {
            if(pendingMessages.isEmpty()) {
                return;
            }
            if(!sharedBinder.isConnected()) {
                return;
            }
            final Message message = pendingMessages.remove();
            boolean ret = sharedBinder.sendMessage(message);

            if(!ret) {
                // Putting the message back at the head keeps the queue in order. A false result
                // here can only come from a RemoteException, which has already moved the binder
                // out of the connected state, so the isConnected check ends the loop instead of
                // resending forever.
                pendingMessages.addFirst(message);
            }
        }
    }

    /**
     * The queue is copied and cleared before the callback runs. Anything the subclass enqueues
     * from onPendingMessages starts a fresh queue and is not mixed into the list it was handed.
     */
    private void drainPending() {
        if (!this.pendingMessages.isEmpty()) {
            ArrayList pending = new ArrayList();
            pending.addAll(this.pendingMessages);
            this.pendingMessages.clear();
            onPendingMessages(pending);
        }
    }

    protected abstract void onMessage(Message paramMessage);

    protected abstract void onPendingMessages(ArrayList<Message> paramArrayList);


    @Override
    public void onConnected() {
        // The replyTo is what handleRegistration on the service side stores. It is sent before the
        // flush so that replies to the queued messages have somewhere to go.
        Message registration = newMessage();
        registration.what = DownloadConstants.MessageCodes.MSG_SERVICE_COMMAND;
        registration.replyTo = this.messenger;
        sendToBinder(registration);
        this.flushPending();
    }

    /**
     * The binder calls this only after its single reconnect attempt has failed, so the queued
     * messages are given back to the subclass instead of waiting.
     */
    @Override
    public void onDisconnected() {
        this.drainPending();
    }

    /**
     * The listener is removed first, so a reconnect started by the send below brings no further
     * onConnected to this dispatcher. When not connected, no unregistration message is sent.
     */
    public void unregister() {
        sharedBinder.removeListener(this);
        if(sharedBinder.isConnected()) {
            Message unregister = newMessage();
            unregister.what = DownloadConstants.MessageCodes.MSG_SERVICE_STATE;
            unregister.replyTo = this.messenger;
            sharedBinder.sendMessage(unregister);
        }
    }

    private Message newMessage() {
        Message message =  Message.obtain();
        message.arg1 = serviceId;
        return message;
    }

    private class MessageHandler
            extends Handler {
        public MessageHandler() {
        }

        @Override
        public void handleMessage(final Message msg) {
            if (!Logger2.isDebugDisabled()) {
                Logger2
                        .debug("bgprocess:AbstractMessageDispater",
                                "handleMessage:" + msg.toString());
            }
            onMessage(msg);
        }
    }

}
