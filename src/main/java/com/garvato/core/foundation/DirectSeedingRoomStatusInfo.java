/*
 * Serializable holder for a room's status: anchor uid, top and sub channel ids, a type, a
 * timestamp, a title and extension fields keyed by long. toString prints every field for logging.
 */
package com.garvato.core.foundation;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

@DontProguardClass
public class DirectSeedingRoomStatusInfo implements Serializable {

    public long mUid; //房间主播uid
    public long mTopCid; //频道号top
    public long mSubCid; //频道号sub
    public int mType;
    public long mTimeStamp;
    /**
     * Defaults to empty rather than null.
     */
    public String mTitle = ""; //房间标题
    /**
     * TreeMap keeps the keys sorted, so toString lists the extension entries in key order.
     */
    public Map<Long, String> mMapExtend = new TreeMap<Long, String>(); //扩展字段

    public DirectSeedingRoomStatusInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return "DirectSeedingRoomStatusInfo{" +
                "mUid=" + mUid +
                ", mTopCid=" + mTopCid +
                ", mSubCid=" + mSubCid +
                ", mType=" + mType +
                ", mTimeStamp=" + mTimeStamp +
                ", mTitle='" + mTitle + '\'' +
                ", mMapExtend=" + mMapExtend +
                '}';
    }
}
