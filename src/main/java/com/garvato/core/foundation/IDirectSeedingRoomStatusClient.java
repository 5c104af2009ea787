/*
 * Listener that receives two counts, a map of room status by long key, and a time string.
 */
package com.garvato.core.foundation;

import com.garvato.core.ICoreClient;

import java.util.Map;

public interface IDirectSeedingRoomStatusClient extends ICoreClient {

    void onImGetUserLinkStateRes(long unReadCount1, long unReadCount2, Map<Long, DirectSeedingRoomStatusInfo> unReadCount3, String nearTime);

}
