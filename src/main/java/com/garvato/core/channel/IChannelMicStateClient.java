/*
 * Callback interface, extending ICoreClient, through which changes to a channel's mic queue and
 * mic timing are delivered to listeners. Almost every method receives the affected ChannelInfo
 * first, followed by the uids, queue indexes, times or flags that describe the change. The
 * interface gives no default bodies, so an implementer has to provide every callback.
 */
package com.garvato.core.channel;

import android.support.v4.util.LongSparseArray;

import com.garvato.core.ICoreClient;

public interface IChannelMicStateClient extends ICoreClient{

    /**
     * The only callback here that takes no ChannelInfo, just two sid values and a uid.
     */
    public void onMicTuorenFailure(long sid1, long sid2,
                                          long uid);

	public void channelMicStateisOpen(ChannelInfo info);

	public void channelMicStateisColse(ChannelInfo info);

	public void channelMicStateisClear(ChannelInfo info);

	public void channelMicStateisLeave(ChannelInfo info);

	public void channelMicStateControlMic(ChannelInfo info,
			boolean isClearToDefault, long micUid, long kickOffUid);

	public void channelMicStateMicKickLeave(ChannelInfo info, long uid);

	public void channelMicStateMicTurn(ChannelInfo info, long oldIndex,
			long newIndex);

	public void channelMicStateDisable(ChannelInfo info, boolean isDisable,
			long disableUid);

	/**
	 * The multi-list arrives as a LongSparseArray of Long values keyed by long.
	 */
	public void channelMicStateisMutiList(ChannelInfo info,
			LongSparseArray<Long> mutiList);

	public void channelMicStateisMuti(ChannelInfo info, long index,
			boolean isMuti);

	public void channelMicStateDragAddMic(ChannelInfo info, long userId,
			long index);

	public void channelMicStateFirstAddMic(ChannelInfo info, long index);

	public void channelMicStateFirstMicUpdateClock(ChannelInfo info, long time);

	public void channelMicStateFirstMicStopUpdateClock(ChannelInfo info, long time);

	/**
	 * Unlike the two clock callbacks above, this one receives its time as an int.
	 */
	public void channelMicStateFirstMicStopTenUpdateClock(ChannelInfo info, int time);

	public void channelMicStateTimeOut(ChannelInfo info, long micUid,
			boolean isOpertion);

	/**
	 * Reports a failed mic operation with two int codes.
	 */
	public void channelMicaddMicOperaFailed(ChannelInfo info, int code, int reason);

	public void channelMicMutiReplyMutiInvi(ChannelInfo info, long inviteChannelId, boolean isAccept);

	public void channelMicMutiInvite(ChannelInfo info, long inviteChannelId);

}
