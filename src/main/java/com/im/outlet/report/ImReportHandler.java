/*
 * Declares a single abstract callback, bound by @MessageHandler to message 50001, that receives
 * one String; the constructor passes its Looper to YYHandler.
 */
package com.im.outlet.report;

import android.os.Looper;

import com.dodola.rocoo.Hack;
import com.yy.mobile.YYHandler;

public abstract class ImReportHandler extends YYHandler {

    public ImReportHandler(Looper looper) {
        super(looper);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @MessageHandler(message = 50001)
    public abstract void onWriteLog(String log);
}
