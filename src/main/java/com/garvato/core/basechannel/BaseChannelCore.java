package com.garvato.core.basechannel;

import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.utils.StringUtils;
import com.yy.mobile.util.log.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The live channel the user is in: joining (top and sub channel, the template, where it was entered
 * from), the state, the channel's owner and microphone queue, leaving. Without a channel the info is an
 * empty ChannelInfo and the state No_Channel.
 */
public class BaseChannelCore implements IBaseChannelCore {
    private static final String TAG = "BaseChannelCore";

    private ChannelState state = ChannelState.No_Channel;
    private ChannelInfo info = new ChannelInfo();
    private String templateId = "";
    private String from = "";
    private String joinExtra = "";
    private long ownerUid;
    private final List<Long> micList = new ArrayList<>();
    private final Map<Long, Integer> roles = new HashMap<>();

    public synchronized void joinChannel(long topSid, long subSid, String templateId, String from, String extra) {
        Logger2.info(TAG, "joinChannel %d/%d template=%s from=%s", topSid, subSid, templateId, from);
        state = ChannelState.Entering_Channel;
        info = new ChannelInfo(topSid, subSid == 0 ? topSid : subSid);
        this.templateId = templateId == null ? "" : templateId;
        this.from = from == null ? "" : from;
        this.joinExtra = extra == null ? "" : extra;
        ownerUid = 0;
        micList.clear();
        roles.clear();
        state = ChannelState.In_Channel;
    }

    public synchronized void leaveChannel() {
        if (state != ChannelState.No_Channel) {
            Logger2.info(TAG, "leaveChannel %s", info);
        }
        state = ChannelState.No_Channel;
        info = new ChannelInfo();
        ownerUid = 0;
        micList.clear();
        roles.clear();
    }

    public void quitChannel() {
        leaveChannel();
    }

    public void exitChannel() {
        leaveChannel();
    }

    public synchronized ChannelState getChannelState() {
        return state;
    }

    public synchronized ChannelInfo getCurrentChannelInfo() {
        return info;
    }

    public ChannelInfo getChannelInfo() {
        return getCurrentChannelInfo();
    }

    public synchronized long getChannelId() {
        return info.topSid;
    }

    public synchronized long getCurrentTopSid() {
        return info.topSid;
    }

    public synchronized String getTemplateId() {
        return templateId;
    }

    public synchronized String getJoinExtra() {
        return joinExtra;
    }

    public synchronized String getExtendInfo() {
        return joinExtra;
    }

    /** Where the channel was entered from. */
    public synchronized String getChannelEntryValue() {
        return from;
    }

    public synchronized String getCurrentAppId() {
        return templateId;
    }

    /** The owner of the channel, known once the channel said so (setOwnerUid). */
    public synchronized long getOwnerUid() {
        return ownerUid;
    }

    public synchronized void setOwnerUid(long ownerUid) {
        this.ownerUid = ownerUid;
    }

    /** The role a user holds in the channel, null while the channel has not named one (setRole). */
    public synchronized Integer getRole(long uid) {
        return roles.get(uid);
    }

    public synchronized void setRole(long uid, int role) {
        roles.put(uid, role);
    }

    /** The anchor on the first microphone, else the owner. */
    public synchronized long getCurrentAnchorUid() {
        return micList.isEmpty() ? ownerUid : micList.get(0);
    }

    public long getLiveUid() {
        return getCurrentAnchorUid();
    }

    public synchronized long getTopMicUid() {
        return micList.isEmpty() ? 0 : micList.get(0);
    }

    public synchronized List<Long> getMicList() {
        return Collections.unmodifiableList(new ArrayList<>(micList));
    }

    public List<Long> getMicUids() {
        return getMicList();
    }

    public synchronized void setMicList(List<Long> uids) {
        micList.clear();
        micList.addAll(uids);
    }

    /** Takes or refuses the microphone the channel offered the user. */
    public synchronized void answerMicInvite(long micUid, boolean accept) {
        long me = CoreManager.getAuthCore() == null ? 0 : CoreManager.getAuthCore().getUserId();
        Logger2.info(TAG, "answerMicInvite from %d accept=%b", micUid, accept);
        if (accept && me != 0 && !micList.contains(me)) {
            micList.add(me);
        }
    }

    @Override
    public synchronized String getSugToken() {
        return StringUtils.isEmpty(templateId) ? String.valueOf(info.topSid) : templateId + "_" + info.topSid;
    }
}
