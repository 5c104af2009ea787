/*
 * Declares the user, buddy, blacklist and location callbacks that a concrete subclass must
 * implement. Each abstract method is tagged with a @MessageHandler message id and takes that
 * message's fields, often a long uid plus a result code. Bulk results arrive as ArrayLists,
 * Collections or maps keyed by uid. Several list notifications pair their main map with an
 * extraInfo map of Strings. The constructor hands its Looper to YYHandler.
 */
package com.im.outlet.user;

import android.os.Looper;

import com.dodola.rocoo.Hack;
import com.im.protocol.base.GroupBanProtocol;
import com.yy.mobile.YYHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public abstract class ImUserHandler extends YYHandler {

    public ImUserHandler(Looper looper) {
        super(looper);
        // Never executes, because Boolean.FALSE unboxes to false; it only keeps a reference to
        // Hack.class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @MessageHandler(message = 42001)
    public abstract void onGetUserDetailInfo(int resCode, GroupBanProtocol.ProtoFriendInfo userDetailInfo);

    /**
     * Two uid lists come with two maps keyed by Integer, unlike most maps in this class, which key
     * on a Long uid.
     */
    @MessageHandler(message = 42006)
    public abstract void onGetBuddyListRes(ArrayList<Long> buddyUidList, ArrayList<Long> onLineUidList,
            Map<Integer, GroupBanProtocol.BuddyListItem> buddyListItemMap, Map<Integer, String> msgInfo);

    @MessageHandler(message = 42003)
    public abstract void onBatchGetUserBaseInfo(int flag, Map<Long, GroupBanProtocol.ProtoFriendInfo> userBaseInfo, Map<Long, String> msgInfo);

    @MessageHandler(message = 42005)
    public abstract void onSearchBuddyRes(int mode, long uid, int resCode, byte destStatus);
    
    /**
     * The Ver2 result reorders the arguments, putting resCode before uid, and adds name, class and
     * score fields, so code written for the first form's order cannot be reused as is.
     */
    @MessageHandler(message = 42016)
    public abstract void onSearchBuddyResVer2(int resCode, long uid, int flag, String predName, String buddyClass,int score);
    
    @MessageHandler(message = 42007)
    public abstract void onRecvAddMeReq(long fromUid, String pdesc, String reason, String extraInfo);

    @MessageHandler(message = 42008)
    public abstract void onGetBuddyCeLue(long uid, int status, int newReqCount, String reqInfo);

    @MessageHandler(message = 42009)
    public abstract void onAddBuddyPeerRes(long uid, byte accept, String reason);

    @MessageHandler(message = 42010)
    public abstract void onBuddyOnlineStatusChanged(long uid, byte status);
    
    /**
     * These four list notifications each end with a Map of Long to String extraInfo; they differ
     * only in the first map's value type: Byte, Long, SimpleUserInfo or PhotoUserInfo.
     */
    @MessageHandler(message = 42035)
    public abstract void onBuddyOnlineStatusList(Map<Long, Byte> onlineStatusListMap, Map<Long, String> extraInfo);

    @MessageHandler(message = 42032)
    public abstract void onBuddyImidList(Map<Long, Long> buddyImidMap, Map<Long, String> extraInfo);
    
    @MessageHandler(message = 42033)
    public abstract void onBuddySimpleInfoList(Map<Long, GroupBanProtocol.SimpleUserInfo> buddyIdSimpleInfoMap,Map<Long, String> extraInfo);

    @MessageHandler(message = 42034)
    public abstract void onBuddyPhotoInfoList(Map<Long, GroupBanProtocol.PhotoUserInfo> buddyIdPhotoInfoMap,Map<Long, String> extraInfo);
    
    @MessageHandler(message = 42025)
    public abstract void onBuddyInfoChanged(GroupBanProtocol.BuddyInfo buddyInfo);

    @MessageHandler(message = 42024)
    public abstract void onDeleteBuddyRes(int flag, long uid, int reason);
    
    /**
     * The move and delete notifications share the (long uid, int reason) signature, so only the
     * message id tells them apart.
     */
    @MessageHandler(message = 42036)
    public abstract void onMoveBuddyToBackListNotify(long uid, int reason);
    
    @MessageHandler(message = 42049)
    public abstract void onDelFromBackListNotify(long uid, int reason);
    
    /**
     * The get and set settings results share flag, uid and optId in that order; only the get
     * result adds the Map of Integer to Byte settings.
     */
    @MessageHandler(message = 42056)
    public abstract void onImGetMyMsgNotifySettingsRes(int flag, long uid, int optId,Map<Integer,Byte> msgNotifySettings);
    
    @MessageHandler(message = 42057)
    public abstract void onImSetMyMsgNotifySettingsRes(int flag,long uid,int optId);
    
    @MessageHandler(message = 42046)
    public abstract void onImGetSmsVerifyCodeRes(int flag, int optId);

    @MessageHandler(message = 42045)
    public abstract void onGetMyImIdRes(long myImId);
    
    @MessageHandler(message = 42013)
    public abstract void onCheckScoreBeforeAddBuddyRes(long uid, boolean enable, int score);

    @MessageHandler(message = 42028)
    public abstract void onCheckAnswreBeforeAddBuddyRes(long uid, boolean enable, int tacticsId, String tacticsQuestion,
            String tacticsTips);

    @MessageHandler(message = 42014)
    public abstract void onReqAddBuddyByScoreVerifyRes(int flag, long uid, String addMeDesc, String addMeReason);

    /**
     * Some add-buddy results report success as a boolean, others as an int resCode, and this one
     * and the question form carry both.
     */
    @MessageHandler(message = 42015)
    public abstract void onReqAddBuddyByScoreRes(long uid, boolean isSuccess, int resCode);

    @MessageHandler(message = 42011)
    public abstract void onGetBuddyTacticsVerifyRes(long uid, int resCode, int verifyMode, String tacticsQuestion,
            String tacticsTips, String predName);

    @MessageHandler(message = 42012)
    public abstract void onReqAddBuddyByOpRes(long uid, boolean isSuccess);

    @MessageHandler(message = 42029)
    public abstract void onReqAddBuddyByQuestionRes(long uid, boolean isSuccess, int resCode, String tacticsTips,
            String cryptAddBuddyReasonInfo);
        
    @MessageHandler(message = 42030)
    public abstract void onReqAddBuddyByJiFenRes(long uid, boolean isSuccess,int resCode);

    @MessageHandler(message = 42017)
    public abstract void onAnswerByQuestionRes(long uid, boolean isRight);
    
    /**
     * tacticsTips comes before tacticsQuestion here, the reverse of their order in
     * onGetBuddyTacticsVerifyRes and onCheckAnswreBeforeAddBuddyRes, and flag comes last.
     */
    @MessageHandler(message = 42027)
    public abstract void onReqAddBuddyVerifyRes(int resCode, long uid, int verifyMode,
            String tacticsTips, String tacticsQuestion, String userDefInfo,int flag);
    
    /**
     * appId, resCode and fromType are three adjacent ints, so an implementation that reads them in
     * the wrong order still compiles.
     */
    @MessageHandler(message = 42018)
    public abstract void onAddBuddyRes(GroupBanProtocol.ProtoFriendInfo userInfo , int appId , int  resCode , int fromType , String msg);
    
    /**
     * These three list results each take a single ArrayList named vec; only the element type
     * differs: AddMeReq, Long or PeerAddFriendReq.
     */
    @MessageHandler(message = 42020)
    public abstract void onGetAddMeReqListRes(ArrayList<GroupBanProtocol.AddMeReq> vec);
    
    @MessageHandler(message = 42019)
    public abstract void onGetBuddiesAddMeResultlListRes(ArrayList<Long> vec);
    
    @MessageHandler(message = 42021)
    public abstract void onGetPeerHandleMyAddFriendReqRes(ArrayList<GroupBanProtocol.PeerAddFriendReq> vec);
    
    /**
     * Both folder results put folderId before resCode, whereas most results in this class lead
     * with resCode.
     */
    @MessageHandler(message = 42022)
    public abstract void onAddFolderRes(int folderId ,int resCode, String folderName);

    @MessageHandler(message = 42023)
    public abstract void onRemoveFolderRes(int folderId, int resCode);

    @MessageHandler(message = 42041)
    public abstract void onRemarkUpdate(int resCode, long uid, int type, String remark);
    
    @MessageHandler(message = 42039)
    public abstract void onBuddyChannelInfoUpdate(long withUid, long fromOrigin, String channel, String commitId,
            String channelName);
    
    @MessageHandler(message = 42038)
    public abstract void onBuddyChannelList(int resCode, ArrayList<GroupBanProtocol.BuddyChannel> vec);
    
    @MessageHandler(message = 42037)
    public abstract void onUpdateMyImPresenceForChannelRes(long peerId, String presenceInfo, String channel,
            String commitId);
    
    /**
     * The get and set tactic responses have identical parameter lists, so a subclass can send both
     * to one routine.
     */
    @MessageHandler(message = 42044)
    public abstract void onGetMyAddBuddyTacticResponse(int resCode, int tacticsId, String tacticsQuestion,
            String tacticsAnswer, int candyNumber, boolean isVIP);
    
    @MessageHandler(message = 42043)
    public abstract void onSetAddBuddyTacticResponse(int resCode, int tacticsId, String tacticsQuestion,
            String tacticsAnswer, int candyNumber, boolean isVIP);

    @MessageHandler(message = 42042)
    public abstract void onGetBuddyRemarkListByUids(Map<Long, String> remarkList);
    
    @MessageHandler(message = 42040)
    public abstract void onBuddyRemarkList(Map<Long, String> remarkList);
    
    @MessageHandler(message = 42048)
    public abstract void onImDelBlackListBatchRes(int resCode , int amount);
    
    /**
     * The int offSet comes with an ArrayList of Long ids, the same shape as the offset and
     * Collection in onIsInBlackListBatchRes.
     */
    @MessageHandler(message = 42047)
    public abstract void onImGetBlackListBatchRes(int resCode , int offSet , ArrayList<Long> outBlacklistImids);
    
    @MessageHandler(message = 42050)
    public abstract void onIsInBlackListRes(int resCode, int appId, 
            long blackListimid, boolean isInBlackList);

    @MessageHandler(message = 42058)
    public abstract void onIsInBlackListBatchRes(int resCode, int offset, Collection<Long> imidCollection);

    @MessageHandler(message = 42051)
    public abstract void onImDeleteMyLocationRes(int resCode);
    
    /**
     * The nearby and location results both deliver NearbyUserInfo collections; only the nearby
     * form adds offset and subResCode.
     */
    @MessageHandler(message = 42052)
    public abstract void onImGetNearbyUserRes(int resCode, int offset, int subResCode, Collection<GroupBanProtocol.NearbyUserInfo> users);
    
    @MessageHandler(message = 42053)
    public abstract void onImGetUserLocationRes(int resCode, Collection<GroupBanProtocol.NearbyUserInfo> users);

    /**
     * The link-state result and the notify below share the map and token-name arguments; only this
     * result form puts resCode first.
     */
    @MessageHandler(message = 42054)
    public abstract void onImGetUserLinkStateRes(int resCode, Map<Long, GroupBanProtocol.UserLinkState> uidLinkStates,
            String curLinkStateTokenName);
    
    @MessageHandler(message = 42055)
    public abstract void onImUserLinkStateNotify(Map<Long, GroupBanProtocol.UserLinkState> uidLinkStates,
            String curLinkStateTokenName);
}
