/*
 * Declares the login-state callbacks that a concrete subclass must implement, each tagged with a
 * @MessageHandler message id. The constructor hands its Looper to YYHandler.
 */
package com.im.outlet.login;

import android.os.Looper;

import com.dodola.rocoo.Hack;
import com.im.protocol.login.LoginProtocol;
import com.yy.mobile.YYHandler;

import java.util.Collection;

public abstract class ImLoginHandler extends YYHandler {

    public ImLoginHandler(Looper looper) {
        super(looper);
        // Never runs, because Boolean.FALSE unboxes to false; it only references Hack.class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @MessageHandler(message = 30002)
    public abstract void onIMOnlineStatusChanged(byte onlineStatus);

    @MessageHandler(message = 30003)
    public abstract void onSyncServerTime(long serverTime);

    @MessageHandler(message = 30008)
    public abstract void onImTerminalInfoNotify(Collection<LoginProtocol.TerminalInfo> terminalInfoList);

    @MessageHandler(message = 30001)
    public abstract void onIMLoginStatusChanged(int loginStatus);

    @MessageHandler(message = 30004)
    public abstract void onIMLogout();

    @MessageHandler(message = 30005)
    public abstract void onUploadLogReq(String server, int uid);

    /**
     * This second upload request carries eight parameters against two for 30005, so the two cannot
     * share one implementation signature.
     */
    @MessageHandler(message = 30007)
    public abstract void onUploadLogReq2(String fileUrl, String callBackUrl, String postField,
            int fileMaxSizeK, int startTime, String headerField, String proxyUrl, int startupUL);

}
