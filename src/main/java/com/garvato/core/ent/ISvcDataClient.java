package com.garvato.core.ent;

import com.garvato.core.ICoreClient;

/**
 * svc data client handler.
 *
 * 
 */
public interface ISvcDataClient extends ICoreClient {

	/**
	 * on svc data notify.
	 * 
	 * @param channelID
	 *            channel id
	 * @param data
	 *            notify data
	 */
	void onSvcDataNotify(int channelID, byte[] data);

	/**
	 * on svc channel state change.
	 * 
	 * @param channelID
	 *            channel id
	 */
	void onSvcChannelState(int channelID);
}
