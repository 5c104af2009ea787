/*
 * Declares the callbacks a listener implements to hear about the channel link: joining or
 * switching channels, channel info and message updates, chat bans, kicks, roles, mic queue and
 * online users. Each method only receives a result. The interface holds no state and sets no order
 * of calls. Every method lacks a body, so an implementer must supply all of them. A failed join is
 * reported through a separate method for each outcome, and each of these passes the ChannelInfo
 * together with a CoreError.
 */
package com.garvato.core.basechannel;

import com.garvato.core.CoreError;
import com.garvato.core.ICoreClient;
import com.garvato.core.channel.AdminInfo;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelLoginUserPowerInfo;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.channel.ChannelUserInfo;
import com.garvato.core.channel.OtherUserCurrentChannelKickoffInfo;

import java.util.List;
import java.util.TreeMap;

/**
 * 频道链路信息Client，涉及到处理频道链路信息。
 *
 */
public interface IChannelLinkClient extends ICoreClient {

    //请求加入频道返回成功
    void onJoinChannelSuccess(ChannelInfo info);

    //请求更换子频道成功
    void onChangeSubChannelSuccess(ChannelInfo info);

    //加入频道进度
    void onJoinChannelProgress(long topId, long subId, int progress);

    //请求加入频道，频道已经存在
    void onRequestJoinChannelExist(ChannelInfo info, CoreError err);

    //请求加入频道，超时
    void onRequestJoinChannelTimeout(ChannelInfo info, CoreError err);

    //请求加入频道，出错
    void onRequestJoinChannelError(ChannelInfo info, CoreError err);

    //请求加入频道，频道不存在
    void onRequestJoinChannelNoChannel(ChannelInfo info, CoreError err);

    //更换频道失败
    void onChangeChannelError(long topSid, long sSid, ChannelInfo info, CoreError err); 

    //当前频道信息Update,更新频道信息
    void updateCurrentChannelInfo(ChannelInfo info);

    //获取查询到的频道信息
    void queryCurrentChannelInfo(ChannelInfo info);

    //更新当前频道消息
    void updateCurrentChannelMessage(CurrentChannelMessage message);

    //请求禁某人发言
    void onRequestUserChatCtrl(long nA, long nB, long nC, boolean isChat, boolean isSussess);

    /**
     * 全禁言设置
     */
    void onDisableAllText(long nA, long nB, long nC, boolean isSussess);

    //当前登录用户拥有的相关权限返回
    void onChannelCurrentLoginRolers(ChannelInfo channelInfo, ChannelLoginUserPowerInfo c, boolean isFormChanged);

    //当前频道踢人
    void onCurrentChannelKickoff(ChannelKickoffInfo kickOffInfo);

    //其他用户从频道中被踢
    void onOtherUserCurrentChannelKickoff(OtherUserCurrentChannelKickoffInfo channelKickoffInfo);

    //查询当前频道用户信息返回
    void onQueryCurrentChannelUserInfo(List<ChannelUserInfo> currentChannelUsers);

    //改变当前频道用户信息
    void onChangeCurrentChannelUserInfo(ChannelUserInfo channelUserInfo);

    //禁言设置
    void onDisableText(long nA, long nB, long nC, boolean isSussess);

    //请求频道角色返回错误号
    void onChannelRolesChangeFeedback(String feedback);

    /**
     * Reports a role change for the given AppId and AdminInfo, and isSuccess tells whether it took
     * effect.
     */
    void onChannelRolesChange(long AppId, AdminInfo adminInfo, boolean isSuccess);

    //主播一对一设置权限回调
    void onCurrentSendChannelOneChatOneAuth(int auth);

    /**
     * Receives a MultiKickInfo for a kick in the current channel that the name marks as covering
     * several users at once.
     */
    void onCurrentMultiKick(MultiKickInfo kickInfo);

    /**
     * Delivers a multi-kick notice as a plain message string rather than as a structured info
     * object.
     */
    void onCurrentMultiKickNotify(String message);

    /**
     * Hands over the tips tied to sending a chat message, packed in a
     * ChatSendMessageFeedbackTipsInfo.
     */
    void onCurrentChatSendMessageFeedbackTips(ChatSendMessageFeedbackTipsInfo tipsInfo);

    //当前频道一对一聊天返回
    void onCurrentChannelOneChat(ChannelOneChatInfo channelChatInfo);

    //频道模式改变
    void onChannelChannelModeChange(ChannelInfo channelInfo, ChannelInfo.ChannelMode channelMode, ChannelInfo.ChannelMode channelModeNew);

    /**
     * Passes the ChannelInfo whose TuoRen state changed.
     */
    void onChannelTuoRenChanged(ChannelInfo info);

    //更新麦序
    void updateCurrentChannelMicQueue(List<Long> uids, long tid, long sid, boolean isGameOrTodayStyle);

    //更新在线用户列表
    void onUpdateOnlineUidList(List<ChannelUserInfo> onlineUserList);

    //频道类型变化
    void onCurrentChannelTypeChange(ChannelInfo info, ChannelInfo.ChannelType channelType, ChannelInfo.ChannelType channelTypeNew);

    //请求频道登录授权
    void onCommonAuthUnicast();

    //服务器推送在线用户列表
    void onPushOnlineUserList(OnlineUserListInfo onlineUserList);

    // 返回聊天权限
    void onCurrentChannelChatAuth(ChannelChatAuthInfo c);

    // 更新当前频道在线人数
    void updateCurrentChannelOnlineCount(int onlineCount2, TreeMap<Long, Integer> userInfoMapList);

/**
 * Delivers the list of ChannelInfo and a CoreError in the same call, so the list and the error
 * arrive together.
 */
void onRequestCurrentChannelInfoList(List<ChannelInfo> channels, CoreError err);

    /**
     * Receives a timestamp as a String, and any parsing of it is left to the implementer.
     */
    void onTimestamp(String s);

    /**
     * Receives the ChannelInfo of the channel being left, even though the name reads like a
     * command.
     */
    void leaveCurrentChannel(ChannelInfo info);

    /**
     * Receives a single ChannelMessage to append, unlike updateCurrentChannelMessage, which takes
     * a CurrentChannelMessage.
     */
    void onAppendChannelMsg(ChannelMessage message);
}
