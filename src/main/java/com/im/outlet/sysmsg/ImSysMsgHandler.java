/*
 * Declares a single abstract callback that receives message 44001 as four ints and a String; a
 * subclass implements it and supplies the Looper passed to YYHandler.
 */
package com.im.outlet.sysmsg;

import android.os.Looper;

import com.dodola.rocoo.Hack;
import com.yy.mobile.YYHandler;

public abstract class ImSysMsgHandler extends YYHandler {
    public ImSysMsgHandler(Looper looper) {
        super(looper);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @MessageHandler(message = 44001)
    public abstract void onRecvSysMsgV2(int msgid, int msgType, int toUid, int appId, String userDefInfo);

}
