package com.garvato.core.foundation;

import com.garvato.core.CoreManager;
import com.garvato.core.social.NearbyEventClient;
import com.garvato.core.social.NearbyPeople;

import java.util.HashMap;
import java.util.Map;

/**
 * 附近的人里谁在直播：一页读到后，把这一页里在直播的人（uid → 其直播间）以
 * IDirectSeedingRoomStatusClient.onImGetUserLinkStateRes发出。
 */
public class DirectSeedingRoomStatusCore {

    public void onPageDataLoaded() {
        Map<Long, DirectSeedingRoomStatusInfo> live = new HashMap<>();
        for (NearbyPeople people : CoreManager.getCore(NearbyEventClient.class).getLastPagePeople()) {
            if (people.sid > 0) {
                DirectSeedingRoomStatusInfo info = new DirectSeedingRoomStatusInfo();
                info.mUid = people.uid;
                info.mTopCid = people.sid;
                info.mSubCid = people.ssid;
                info.mTimeStamp = System.currentTimeMillis();
                live.put(people.uid, info);
            }
        }
        CoreManager.notifyClients(IDirectSeedingRoomStatusClient.class, "onImGetUserLinkStateRes",
                CoreManager.getAuthCore().getUserId(), 0L, live, "");
    }

    /** The page was left: the states are sent with each page, so nothing is pending. */
    public void onPageLeave() {
    }
}
