/*
 * Declares the callbacks for app-level group and folder events. Each abstract method carries a
 * numeric message id in its annotation, and a concrete subclass built on a Looper supplies the
 * bodies. Results, timeouts and broadcast notifications are declared side by side, so match each
 * callback to its traffic by id rather than by name. None of the ids here is also used in
 * ImGroupHandler, even where the method names are the same.
 */
package com.im.outlet.group;

import android.os.Looper;

import com.dodola.rocoo.Hack;
import com.im.protocol.base.GroupProtocol;
import com.yy.mobile.YYHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * App group callbacks; each method is bound to a message id through {@link MessageHandler}.
 */
public abstract class ImAppGroupHandler extends YYHandler {
    /**
     * A concrete subclass passes its Looper through to YYHandler and must give every abstract
     * callback below a body, including ones it ignores; otherwise the subclass stays abstract and
     * cannot be instantiated.
     */
    public ImAppGroupHandler(Looper looper) {
        super(looper);
        // Never runs; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Pairs with the timeout callback at 43075. A list request ends either in a map of summaries
     * keyed by Integer or in a single int app id.
     */
    @MessageHandler(message = 43074)
    public abstract void onGetGroupListRes(Map<Integer, GroupProtocol.GroupSummary> groupMap);

    @MessageHandler(message = 43075)
    public abstract void onGetGroupListTimeout(int appId);

    /**
     * Every parameter is a primitive, so a missing value cannot reach this callback as null. The
     * names, such as messagetype, are used as they stand.
     */
    @MessageHandler(message = 43058)
    public abstract void onNewGroupNotify(int appid, int messagetype, int uid, long groupid);

    @MessageHandler(message = 43069)
    public abstract void onInviteUserToGroupOrFolder(int appId, int isfolder, long groupId, long folderId, int inviter, String groupName, String folderName, int role);

    /**
     * Unlike its neighbours, this callback takes boxed Integer and Long arguments. An
     * implementation that unboxes them throws NullPointerException if any of them arrives as null.
     */
    @MessageHandler(message = 43068)
    public abstract void onInviteJoinGrpOrFldRes(Integer appid, Integer result, Long groupid, Integer unprocesseduid, Map<Long, Integer> out_map);

    @MessageHandler(message = 43064)
    public abstract void onAcceptedInvitationToGroupOrFolderNotify(int appid, int isFolder, int invt, long groupid, long folderid, int pauid, boolean is_invite);

    @MessageHandler(message = 43060)
    public abstract void onJoinGroupOrFolderRes(int appid, long groupid, int result, int role, long folderid, byte isfolder);

    @MessageHandler(message = 43059)
    public abstract void onRecvJoinGroupRequest(int appid, long groupid, String reason);

    @MessageHandler(message = 43061)
    public abstract void onAddNewUserToGroupOrFolder(int appid, boolean bfolder, int userid, int oper, long groupid, long folderid, byte role);

    @MessageHandler(message = 43062)
    public abstract void onRejectUserJoinGrpOrFldRes(int appid, int uid, long groupid, long folderid);

    /**
     * Has exactly the same parameter list as the notification at 43067, so both can forward to one
     * common helper. sucusers and failedusers hold Long ids, and userIsMaster maps a Long id to an
     * Integer.
     */
    @MessageHandler(message = 43066)
    public abstract void onKickUserOutOfGrpOrFldRes(int appid, int result, int oper, long groupid, String name, boolean isgroup, ArrayList<Long> sucusers, ArrayList<Long> failedusers, Map<Long, Integer> userIsMaster);

    @MessageHandler(message = 43067)
    public abstract void onKickGrpOrFldMemberNotify(int appid, int result, int oper, long groupid, String name, boolean isgroup, ArrayList<Long> sucusers, ArrayList<Long> failedusers, Map<Long, Integer> userIsMaster);

    @MessageHandler(message = 43065)
    public abstract void onAcceptedInvitationToGroupFromChannelNotify(int appid, int uid, long invt_channelid, long groupid);

    @MessageHandler(message = 43070)
    public abstract void onInviteToGroupFromChannel(int appid, long channelid, long guildid, int invt_uid, String full_group_name, String clan_name);

    @MessageHandler(message = 43063)
    public abstract void onRejectUserJoinGrpOrFld(int appid, int uid, long groupid, long folderid, String reason, byte isfolder);

    @MessageHandler(message = 43073)
    public abstract void onRejectUserJoinGrpOrFldBroc(int appid, int uid, long groupid, long folderid, String reason);

    /**
     * The four admin callbacks 43078 to 43081 share one signature. The set and revoke results and
     * their notifications differ only by message id and method name.
     */
    @MessageHandler(message = 43078)
    public abstract void onSetGroupOrFoldAdminRes(int appid, int uid, int result, long groupid, long folderid);

    @MessageHandler(message = 43079)
    public abstract void onGroupOrFoldAdminSetNotify(int appid, int uid, int result, long groupid, long folderid);

    @MessageHandler(message = 43080)
    public abstract void onRevokeGroupOrFoldAdminRes(int appid, int uid, int result, long groupid, long folderid);

    @MessageHandler(message = 43081)
    public abstract void onGroupOrFoldAdminRevokeNotify(int appid, int uid, int result, long groupid, long folderid);

    @MessageHandler(message = 43077)
    public abstract void onDismissGrp(int appid, int isGroup, int result, long groupid, String groupName);

    @MessageHandler(message = 43071)
    public abstract void onQuitGroupOrFolderNotify(int appid, int uid, int isgroup, long groupid, boolean isfolder);

    /**
     * Has the same map shape as onGetGroupListRes at 43074 but its own id, so private and regular
     * group lists reach different methods.
     */
    @MessageHandler(message = 43085)
    public abstract void onGetPrivateGroupListRes(Map<Integer, GroupProtocol.GroupSummary> groupMap);

    /**
     * invited_users is a plain Collection, so its type promises neither order nor uniqueness; do
     * not rely on either.
     */
    @MessageHandler(message = 43082)
    public abstract void onNewAppPrivateGroupNotify(int greateruid, int appid, long groupid, int userGroupRole, Collection<Long> invited_users);

    @MessageHandler(message = 43084)
    public abstract void onInviteToAppPrivateGroupNotify(int uid, int appid, long groupid, Collection<Long> userids, Map<Long, Integer> uidRoleMap, int inviterRole);

    @MessageHandler(message = 43083)
    public abstract void onQuitAppPrivateGroupNotify(int appid, int uid, long groupid);

    @MessageHandler(message = 43086)
    public abstract void onKickOutOfAppPrivateGroupNotify(int kickerUid, int appid, long groupid, ArrayList<Long> failed_users, Map<Long, Integer> uidRoleMap);

    /**
     * The pull-join callbacks are numbered 43091 to 43096. They all carry grpId as a long, but
     * their other arguments differ widely, so no two of them share a signature.
     */
    @MessageHandler(message = 43092)
    public abstract void onImPullJoinAppGrpOrFldBroc(int appId, int inviterId, long grpId, long folderId, String grpName, String folderName, int type, Collection<Long> users);

    @MessageHandler(message = 43091)
    public abstract void onImPullJoinAppGrpOrFldRes(int type, int result, long grpId, int code, Map<Long, Integer> role);

    @MessageHandler(message = 43093)
    public abstract void onImPullJoinAppGrpOrFldRequestToAdmin(int appId, int res, Map<Long, Integer> data, long grpId, String grpName, String folderName, int requestForFold);

    @MessageHandler(message = 43094)
    public abstract void onImApprovePullJoinAppGrpOrFldRes(int type, int result, long grpId, int uid, long inviter, Collection<Long> users, int role, boolean isFold);

    @MessageHandler(message = 43095)
    public abstract void onImRejectPullJoinAppGrpOrFldRes(int appId, int result, long grpId, int uid, long inviterId);

    @MessageHandler(message = 43096)
    public abstract void onImRejectPullJoinAppGrpOrFldBroc(int appId, int uid, int type, long grpId, long inviterId, String reason, Collection<Long> uuids);

    /**
     * The batch revoke at 43090 and the batch set at 43089 have the same signature, each carrying
     * the affected ids as a Collection of Long.
     */
    @MessageHandler(message = 43090)
    public abstract void onImRevokeAppGrpOrFldAdminBatchRes(int appId, int result, int type, long grpId, Collection<Long> users);

    @MessageHandler(message = 43089)
    public abstract void onSetGroupOrFoldAdminBatchRes(int appId, int result, int type, long grpId, Collection<Long> users);

    @MessageHandler(message = 43097)
    public abstract void onImJoinAppFolderRequest(int appId, int uid, long folderId, String reason);

    /**
     * Takes only a folder id and a folder name. onDismissGrp at 43077 instead carries a group id,
     * an isGroup flag and a group name.
     */
    @MessageHandler(message = 43098)
    public abstract void onImDismissAppFld(int appId, int type, int uid, long folderId, String folderName);
}
