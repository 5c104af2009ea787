/*
 * Declares the callbacks for general group, folder and discussion-group events. Each abstract
 * method carries a numeric message id, and a concrete subclass built on a Looper supplies the
 * bodies. Many method names repeat those in ImAppGroupHandler, but every id here differs from the
 * ids there, and several signatures differ too, such as onNewGroupNotify. Results, timeouts and
 * broadcast notifications are declared side by side, in no id order.
 */
package com.im.outlet.group;

import android.os.Looper;

import com.dodola.rocoo.Hack;
import com.im.protocol.base.GroupBanProtocol;
import com.im.protocol.base.GroupProtocol;
import com.yy.mobile.YYHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Group callbacks; each method is bound to a message id through {@link MessageHandler}.
 */
public abstract class ImGroupHandler extends YYHandler {
    /**
     * A subclass passes its Looper straight through to YYHandler and nothing else is set up. Every
     * abstract callback must have a body before an instance can exist.
     */
    public ImGroupHandler(Looper looper) {
        super(looper);
        // Never runs; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Has the same name and map shape as the app variant but is bound to 43004. The timeout at
     * 43017 delivers a single int, named timeout here rather than appId.
     */
    @MessageHandler(message = 43004)
    public abstract void onGetGroupListRes(Map<Integer, GroupProtocol.GroupSummary> groupMap);

    @MessageHandler(message = 43017)
    public abstract void onGetGroupListTimeout(int timeout);

    @MessageHandler(message = 43018)
    public abstract void onAddGrpListRes(int result);

    /**
     * Its four primitive arguments differ in order and type from the app variant's
     * onNewGroupNotify at 43058, so one implementation cannot serve both without remapping the
     * arguments.
     */
    @MessageHandler(message = 43023)
    public abstract void onNewGroupNotify(int orginalGroupId, int result, int groupId, long ret);

    @MessageHandler(message = 43026)
    public abstract void onInviteUserToGroupOrFolder(int type, int uid, long groupId, long folderId, int inviterId,
                                                     String inviterName, String inviterIcon, int ret);

    @MessageHandler(message = 43027)
    public abstract void onAcceptedInvitationToGroupOrFolderNotify(int type, int fromGrouId, int toGroupId, long fromUid,
                                                                   long fromFolderId, int toUid, boolean ret);

    @MessageHandler(message = 43028)
    public abstract void onAddNewUserToGroupOrFolder(int type, boolean isFolder, int uid, int appId, long groupId, long folerId, byte opt);

    /**
     * The third argument is a String, unlike the long folder ids elsewhere in this class.
     * onRecvJoinFolderRequest at 43031 uses the same shape with a leading int type added.
     */
    @MessageHandler(message = 43030)
    public abstract void onRecvJoinGroupRequest(int uid, long groupId, String folderId);

    @MessageHandler(message = 43031)
    public abstract void onRecvJoinFolderRequest(int type, int uid, long groupId, String folderId);

    /**
     * The property callbacks 43001, 43005, 43006 and 43007 all return maps keyed by Integer. The
     * two folder variants add a leading int type; the two group variants do not.
     */
    @MessageHandler(message = 43001)
    public abstract void onGetGroupPropertyRes(Map<Integer, GroupProtocol.GroupProperty> outs);

    @MessageHandler(message = 43006)
    public abstract void onGetGroupSimplePropertyRes(Map<Integer, GroupProtocol.GroupSimpleProperty> outs);

    @MessageHandler(message = 43005)
    public abstract void onGetFolderPropertyRes(int type, Map<Integer, GroupProtocol.FolderProperty> outs);

    @MessageHandler(message = 43007)
    public abstract void onGetFolderSimplePropertyRes(int type, Map<Integer, GroupProtocol.FolderSimpleProperty> outs);

    @MessageHandler(message = 43008)
    public abstract void onGetGroupByAlaisIdRes(int uid, int result, int groupId, long alaisLongId, int alaisActualId, String alaisString);

    @MessageHandler(message = 43002)
    public abstract void onJoinGroupOrFolderRes(int appId, long groupId, int uid, int addnewUid, long folderId, byte opt);

    /**
     * Group dismissal (43010) and folder dismissal (43012) differ in shape as well as id: the
     * group form ends with a String unpressUid, while the folder form carries an int uid.
     */
    @MessageHandler(message = 43010)
    public abstract void onDismissGrp(int result, int opt, long groupId, String strTips, String unpressUid);

    @MessageHandler(message = 43012)
    public abstract void onDismissFld(int result, int opt, int uid, long folderId, String strTips);

    @MessageHandler(message = 43013)
    public abstract void onQuitGroupOrFolderNotify(int appId, int uid, int isGroup, long groupId, boolean ret);

    /**
     * Has the same nine-argument shape as onKickUserOutOfGrpOrFldRes at 43048: two ArrayLists of
     * Long and a map from Long to Integer.
     */
    @MessageHandler(message = 43009)
    public abstract void onKickGrpOrFldMemberNotify(int opt, int result, int uid, long groupId, String strTips, boolean ret,
                                                    ArrayList<Long> lSet, ArrayList<Long> vvSet, Map<Long, Integer> mapSet);

    @MessageHandler(message = 43034)
    public abstract void onSetGroupAliasRes(int result, int uid, String ret);

    @MessageHandler(message = 43033)
    public abstract void onAcceptedInvitationToGroupFromChannelNotify(int masterId, int memberId, long groupId, long folerId);

    @MessageHandler(message = 43032)
    public abstract void onInviteToGroupFromChannel(int masterId, long groupId, long folerId, int memberId, String groupName, String folerName);

    @MessageHandler(message = 43039)
    public abstract void onGetDetailGMemberInfoRes(int uid, ArrayList<GroupProtocol.GroupMemberInfo> mySet);

    /**
     * Among the group-list results, this is the only one that takes an int result before the map;
     * onGetGroupListRes at 43004 takes the map alone.
     */
    @MessageHandler(message = 43099)
    public abstract void onGetDiscussGroupListRes(int result, Map<Integer, GroupProtocol.GroupSummary> groupMap);

    /**
     * The discussion-group notifications are 43040 to 43042. Create and invite carry an ArrayList
     * of Long ids; quit does not.
     */
    @MessageHandler(message = 43040)
    public abstract void onNewDiscussionGroupNotify(int res, int uid, long requestId, ArrayList<Long> acceptList);

    @MessageHandler(message = 43041)
    public abstract void onInviteJoinDiscussionGroupNotify(int res, int uid, long requestId, ArrayList<Long> acceptList);

    @MessageHandler(message = 43042)
    public abstract void onQuitDiscussionGroupNotify(int res, int uid, long requestId);

    @MessageHandler(message = 43024)
    public abstract void onNewGroupFolderBroc(int reqType, int groupId, int result, long requestId);

    /**
     * Both the Roc at 43055 and the Res at 43054 take only boxed Integer and Long scalars plus two
     * Sets of Long. Unboxing a null argument throws NullPointerException.
     */
    @MessageHandler(message = 43055)
    public abstract void onImportChannelRoc(Integer uid, Integer cookie, Long bSubscribe, Long requestId,
                                            Map<Integer, GroupProtocol.ChannelImportInfo> respList, Set<Long> groupId, Set<Long> appId);

    @MessageHandler(message = 43054)
    public abstract void onImportChannelRes(Integer uid, Integer Cookie, Integer channelId, Long groupId,
                                            Map<Integer, GroupProtocol.ChannelImportInfo> respList, Set<Long> importLevel, Set<Long> importPosition);

    @MessageHandler(message = 43014)
    public abstract void onJoinGroupWithVerifyNotifyRes(int opt, int uid, int result, long appId, long groupId, String requestUid);

    /**
     * Boxed like its app counterpart at 43068, with the same argument list under a different id.
     */
    @MessageHandler(message = 43056)
    public abstract void onInviteJoinGrpOrFldRes(Integer appId, Integer result, Long groupId, Integer unprocesseduid, Map<Long, Integer> out_map);

    @MessageHandler(message = 43057)
    public abstract void onRejectUserJoinGrpOrFldRes(int appId, int uid, long groupId, long folerId);

    @MessageHandler(message = 43072)
    public abstract void onRejectUserJoinGrpOrFldBroc(int type, int uid, long groupId, long folerId, String requestUid);

    @MessageHandler(message = 43011)
    public abstract void onRejectUserJoinGrpOrFld(int appId, int uid, long groupId, long folerId, String requestUid, byte opt);

    /**
     * The admin callbacks 43043 to 43046 all use an int, int, int, long, long shape, but their
     * parameter names disagree: 43043 names its first int appId, while 43046 names it result. Read
     * the arguments by position, not by name.
     */
    @MessageHandler(message = 43043)
    public abstract void onSetGroupOrFoldAdminRes(int appId, int uid, int result, long groudId, long folderId);

    @MessageHandler(message = 43045)
    public abstract void onRevokeGroupOrFoldAdminRes(int opt, int caller, int result, long groudId, long folderId);

    @MessageHandler(message = 43044)
    public abstract void onGroupOrFoldAdminSetNotify(int appId, int uid, int result, long groupId, long folderId);

    @MessageHandler(message = 43046)
    public abstract void onGroupOrFoldAdminRevokeNotify(int result, int groupId, int folderId, long groudId, long folderId2);

    @MessageHandler(message = 43048)
    public abstract void onKickUserOutOfGrpOrFldRes(int result, int groudType, int callId, long requestUid, String strTips, boolean isGroup,
                                                    ArrayList<Long> listId, ArrayList<Long> listId2, Map<Long, Integer> listDidNotId);

    /**
     * For paged member lookup, 43051 reports four ints, while 43052 delivers a Collection of Long
     * ids between its int fields.
     */
    @MessageHandler(message = 43051)
    public abstract void onGetGroupMemberPagesRes(int result, int approverId, int isForAdmin, int count);

    @MessageHandler(message = 43053)
    public abstract void onGetImportChannelTimesRes(int foldKey, Map<Long, Integer> inviterId);

    @MessageHandler(message = 43050)
    public abstract void onGetGroupBindWithChannelInfoRes(Collection<GroupProtocol.ChannelBindInfo> groudId);

    @MessageHandler(message = 43003)
    public abstract void onSetGrpMsgRcvModeRes(int foldKey, int result, int descId, int code);

    @MessageHandler(message = 43052)
    public abstract void onGetGroupPageMembersRes(int timeout, int groudType, Collection<Long> acceptedId, int callId);

    @MessageHandler(message = 43049)
    public abstract void onBindGroupWithChannelRes(int uid, int result, int appId, long groupId);

    /**
     * Takes two maps with the same Integer-to-FolderEntry type after an int; the second is named
     * listDidNotId, as in the kick result at 43048.
     */
    @MessageHandler(message = 43087)
    public abstract void onGetGroupFoldersRes(int ret, Map<Integer, GroupProtocol.FolderEntry> receivedFoldes,
                                              Map<Integer, GroupProtocol.FolderEntry> listDidNotId);

    /**
     * A logo update arrives as a broadcast at 43076 with a single String. The result at 43020
     * instead returns a map from Integer to String.
     */
    @MessageHandler(message = 43076)
    public abstract void onGroupLogoUrlUpdatedBroc(int groupId, int accountId, long bindedId, String index, int count);

    @MessageHandler(message = 43020)
    public abstract void onGetGroupLogoUrlRes(Map<Integer, String> logoUrlMap);

    @MessageHandler(message = 43088)
    public abstract void onCopyMemberToFolderNotify(int index, long folderId, int uid, int appId, int grpId, Collection<Long> setId);

    /**
     * Single-object results: 43022 passes one FolderSimpleProperty after an int, and 43021 passes
     * one GroupProperty. The maps at 43007 and 43001 carry the same types keyed by Integer.
     */
    @MessageHandler(message = 43022)
    public abstract void onNewFolderSimplePropsRes(int can, GroupProtocol.FolderSimpleProperty inviterId);

    @MessageHandler(message = 43021)
    public abstract void onNewGroupDetialPropsRes(GroupProtocol.GroupProperty processUidSet);

    @MessageHandler(message = 43047)
    public abstract void onGetGroupOrFoldRoleList(int ret, Map<Integer, GroupProtocol.RoleInfo> outRoleMap, Map<Integer, GroupProtocol.RoleMember> inviterMap);

    /**
     * Property changes travel as String-to-String maps, both in the notification at 43036 and in
     * the update result at 43035.
     */
    @MessageHandler(message = 43036)
    public abstract void onNotifyGroupPropsChange(int appId, long res, Map<String, String> datas);

    @MessageHandler(message = 43035)
    public abstract void onUpdateGroupPropsRes(int result, int uid, Map<String, String> out_map);

    @MessageHandler(message = 43025)
    public abstract void onNotifyNewFolder(int appId, GroupProtocol.NewFolderInfo folderInfo);

    /**
     * The set result at 43037 is this signature with an int result added at the front. Otherwise
     * the uid, groupId, the five Strings, role and isFolder match position for position.
     */
    @MessageHandler(message = 43038)
    public abstract void onGMemberInfoChange(int uid, long groupId, String name, int role, String title, String card, String remark, String extra, boolean isFolder);

    @MessageHandler(message = 43037)
    public abstract void onSetGMemberInfoRes(int result, int uid, long groupId, String name, int role, String title, String card, String remark, String extra, boolean isFolder);

    /**
     * Covers bans on the local user. 43015 adds an int duration and a String reason, while the
     * unban at 43016 carries only the group id, type and uid; the ban list at 43029 maps Integer
     * keys to ChatBanInfo.
     */
    @MessageHandler(message = 43015)
    public abstract void onGrpFldBanMe(long groupId, int type, int uid, int duration, String reason);

    @MessageHandler(message = 43016)
    public abstract void onGrpFldUnbanMe(long groupId, int type, int uid);

    @MessageHandler(message = 43029)
    public abstract void onGetGrpFldChatBanListNotify(int result, Map<Integer, GroupBanProtocol.ChatBanInfo> banInfoMap);
}
