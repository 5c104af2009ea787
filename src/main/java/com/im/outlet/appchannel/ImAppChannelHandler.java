package com.im.outlet.appchannel;

import android.os.Looper;

import com.dodola.rocoo.Hack;
import com.im.protocol.base.MphonePhotoProtocol;
import com.yy.mobile.YYHandler;

import java.util.Map;

/**
 * App channel callbacks; each method is bound to a message id through {@link MessageHandler}.
 */
public abstract class ImAppChannelHandler extends YYHandler {
    public ImAppChannelHandler(Looper looper) {
        super(looper);
        // Never runs; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The id lives only in this annotation; an override must keep this exact parameter list, or it
     * no longer overrides.
     */
    @MessageHandler(message = 45001)
    public abstract void onGetMphonePhotoListRes(Map<Long, MphonePhotoProtocol.MphonePhotoInfo> photoInfoMap);
}
