/*
 * Abstract bridge contract for live IM messages: it signals that voice playback has finished and
 * updates channel information.
 */
package com.yy.mobile.ylink.bridge.coreapi;

import com.dodola.rocoo.Hack;

public abstract class ILiveImMsgApi extends BaseApi {
    public ILiveImMsgApi() {
        // Never runs; it only references Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

     public abstract void completePlayVoice();
     /**
      * Takes three free-form strings after the uid; their order is title, description, then logo
      * URL, and all share one type.
      */
     public abstract void updateMyChannelInfo(long topMicUid,String channelTitle,String desc,String logoUrl);
}
