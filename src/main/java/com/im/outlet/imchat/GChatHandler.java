/*
 * Declares the group-chat callbacks that a concrete subclass must implement. Each abstract method
 * carries a @MessageHandler annotation that binds it to one numeric message id, and its parameter
 * list fixes the shape of that message's data. The constructor passes its Looper straight to
 * YYHandler.
 */
package com.im.outlet.imchat;

import android.os.Looper;

import com.dodola.rocoo.Hack;
import com.im.protocol.base.ImChatProtocol;
import com.yy.mobile.YYHandler;

import java.util.ArrayList;
import java.util.Map;

public abstract class GChatHandler extends YYHandler {

    private static final String TAG = "GChatHandler";

    public GChatHandler(Looper looper) {
        super(looper);
        // Boolean.FALSE unboxes to false, so this branch never runs; its only effect is a
        // reference to Hack.class inside the constructor.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @MessageHandler(message = 41004)
    public abstract void onSendGChatMsgRes(int resCode, int gid, long msgId, int seqId, long timeStamp);

    @MessageHandler(message = 41006)
    public abstract void onRecvGChatMsg(long fromUid, int gid, int toUid, int type, int seqId, long timeStamp, String content, String props, int ackId);

    @MessageHandler(message = 41005)
    public abstract void onSendGChatMsgTimeout(int gid, int seqId, long timeStamp);

    @MessageHandler(message = 41003)
    public abstract void onGChatMutalLoginSyncMsg(int recvGroupId, int recvId, int reason, long seqId, ImChatProtocol.GroupMutalLoginInfo info);
    
    /**
     * This differs from the 41003 callback above only by the appId argument inserted between
     * recvId and reason, so an implementation of both reads reason from a different position in
     * each.
     */
    @MessageHandler(message = 41038)
    public abstract void onGChatMutalLoginSyncMsg2(int recvGroupId, int recvId, int appId, int reason, long seqId, ImChatProtocol.GroupMutalLoginInfo info);
    
    /**
     * The history and unread results all lead with groupId, startIndex and retCode; the two list
     * forms deliver ArrayList payloads, while 41011 returns only totalCount and flag.
     */
    @MessageHandler(message = 41035)
    public abstract void onGetGrpChatHistoryMsgRes(int groupId, int startIndex, int retCode, int flag, ArrayList<ImChatProtocol.ImChatMsgInfo> msgList);
    
    @MessageHandler(message = 41012)
    public abstract void onGetGrpChatUnreadMsgByTimestampRes(int groupId, int startIndex, int retCode, ArrayList<ImChatProtocol.ImChatMsgInfo> msgList);
    
    @MessageHandler(message = 41011)
    public abstract void onGetGrpChatUnreadMsgCntByTimestampRes(int groupId, int startIndex, int retCode, int totalCount, int flag);

    @MessageHandler(message = 41013)
    public abstract void onGrpChatMsgPopInfoRes(int groupId, int msgCount, int retCode, int flag);
    
    @MessageHandler(message = 41016)
    public abstract void onGChatMsgAuthRes(int groupId, int resCode, int curMsgAuthFlag , int preMsgAuthFlag);
    
    @MessageHandler(message = 41017)
    public abstract void onGChatMsgBanRes(int groupId, int resCode, int disableCount);
    
    @MessageHandler(message = 41015)
    public abstract void onGetAllGroupMsgReadCntRes(Map<Integer, ImChatProtocol.GroupReadCount> rspReadCntMap);
    
    @MessageHandler(message = 41014)
    public abstract void onCheckTokenRes(int resCode);
    
    @MessageHandler(message = 41037)  
    public abstract void onImRevertGrpMsgRes(long fromUid, int resCode, int revertFlag, long revertFromUid, int operatorUid);
    
    @MessageHandler(message = 41019)  
    public abstract void onMutalLoginSyncGChatReadInfo(int groupId, ArrayList<ImChatProtocol.GroupReadInfo>  vec);

}
