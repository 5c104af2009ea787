/*
 * Declares the one-to-one chat callbacks that a concrete subclass must implement. Each is tagged
 * with a @MessageHandler message id and takes that message's fields, mostly as long uid and imid
 * values. Pull results arrive as maps from a long key to ImChatProtocol message records. The
 * constructor hands its Looper to YYHandler.
 */
package com.im.outlet.imchat;

import android.os.Looper;
import android.util.Pair;

import com.dodola.rocoo.Hack;
import com.im.protocol.base.ImChatProtocol;
import com.yy.mobile.YYHandler;

import java.util.Collection;
import java.util.Map;

public abstract class ImChatHandler extends YYHandler {

    public ImChatHandler(Looper looper) {
        super(looper);
        // Never runs, since Boolean.FALSE unboxes to false; it leaves only a reference to
        // Hack.class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    @MessageHandler(message = 41008)
    public abstract void onNewMsgNotify(long fromUid, long imid);
    
    @MessageHandler(message = 41018)
    public abstract void onSendImChatTimeout(long toUid, long seqId, long imid);
    
    @MessageHandler(message = 41020)
    public abstract void onNewMsgAndReadInfoNotify(long readFromUid, long sendToUid, long readEndImid, long timestamp);
    
    /**
     * The 41022 and 41010 callbacks have identical parameter lists, so one routine can serve both;
     * maxReadInfo gives each long key two longs held in an android.util.Pair.
     */
    @MessageHandler(message = 41022)
    public abstract void onPullLoginImChatAppMsgRes(long fromUid, long groupId,  Map<Long, ImChatProtocol.ImChatMsgInfo> imChatMsgs, Map<Long, Pair<Long,Long>> maxReadInfo);
    
    @MessageHandler(message = 41009)  
    public abstract void onPullImChatMsgRes(long fromUid, long imid, Map<Long, ImChatProtocol.ImChatMsgInfo> imChatMsgs);
    
    @MessageHandler(message = 41010)
    public abstract void onPullLoginImChatMsgRes(long fromUid, long groupId, Map<Long, ImChatProtocol.ImChatMsgInfo> imChatMsgs, Map<Long, Pair<Long,Long>> maxReadInfo);
    
    /**
     * reason comes as a single byte and timestampSec as a long, unlike the int result codes used
     * by other callbacks in this class.
     */
    @MessageHandler(message = 41007)   
    public abstract void onSendChatMsgRes(long uid, long imid, byte reason, int chatType, String extraInfo, long seqId, long timestampSec);
    
    /**
     * The V2 forms pass two maps side by side, one of ImChatMsgInfo and one of ImChatMsgInfoV2,
     * where the non-V2 forms pass a maxReadInfo map instead.
     */
    @MessageHandler(message = 41023)  
    public abstract void onPullLoginImChatMsgResV2(long fromUid, long groupId, Map<Long, ImChatProtocol.ImChatMsgInfo> imChatMsgs, Map<Long, ImChatProtocol.ImChatMsgInfoV2> imChatMsgsV2);
    
    @MessageHandler(message = 41024)
    public abstract void onPullLoginImChatAppMsgResV2(long fromUid, long groupId, Map<Long, ImChatProtocol.ImChatMsgInfo> imChatMsgs, Map<Long, ImChatProtocol.ImChatMsgInfoV2> imChatMsgsV2);
    
    @MessageHandler(message = 41021)  
    public abstract void onPullImChatAppMsgRes(long fromUid, long imId, Map<Long, ImChatProtocol.ImChatMsgInfo> imChatMsgs);
    
    /**
     * History results come as a Collection rather than a map, so no key indexes the entries here.
     */
    @MessageHandler(message = 41025)  
    public abstract void onPullImChatHistoryMsgRes(int flag, long imid, Collection<ImChatProtocol.ImHistoryMsgInfo> imHistoryMsgList);
    
    @MessageHandler(message = 42031)  
    public abstract void onMutualLoginSyncReadInfo(long uid, long imid);
    
    @MessageHandler(message = 41029)
    public abstract void onImAnalyzerMsgAlert(byte msgType, long alertId, long fromUid, long toUid, int msgFlag,
            String msg, long seqId, long recvTime);
    
    @MessageHandler(message = 41031)
    public abstract void onImMsgVerifyCaRes(long caId, int resCode, Map<Integer, String> tempValues);
    
    @MessageHandler(message = 41036)  
    public abstract void onImRevertImMsgRes(long toUid, long imid, long timestamp, int resCode);

    @MessageHandler(message = 41027)  
    public abstract void onImChatStrangerTextType(Map<Long, Byte> textType);
    
    @MessageHandler(message = 41028)
    public abstract void onImResetStrangerTextType(int resCode);
    
    @MessageHandler(message = 41033)
    public abstract void onImAppForwardStatus(long uid, long forwardUid, int status);
    
    @MessageHandler(message = 41034)
    public abstract void onImGetKeFuStatusRes(long xsUid, long kefuUid, int status, Map<Integer, String> tempValues);
}
