/*
 * Callback telling listeners that voice was disabled or re-enabled for a uid in a given top
 * channel and subchannel.
 */
package com.garvato.core.channel;

import com.garvato.core.ICoreClient;

public interface IChannelVoiceClient extends ICoreClient{
	public void disableVoice(long topSid, long subSid, long uid, boolean disable);	

}
