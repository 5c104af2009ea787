/*
 * Groups the administrator id list, a cache of processed AdminInfo objects keyed by uid, and a
 * flag saying whether the list was fetched. clear resets all three together, so they never
 * disagree after a reset.
 */
package com.garvato.core.channel;

import android.support.v4.util.LongSparseArray;

import com.dodola.rocoo.Hack;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 管理员集合信息
 */
public class ChannelAdminListInfo implements Serializable {

    public boolean isReqSuccess = false;       // 获取到管理员列表数据
    /**
     * A copy-on-write list, so code iterating it sees a snapshot while it is being modified.
     */
    public List<Long> channelAdminList = new CopyOnWriteArrayList<Long>();  // 管理员id列表
    public LongSparseArray<AdminInfo> channelAdminMap = new LongSparseArray<AdminInfo>(); // 缓存处理过后的管理员

    public ChannelAdminListInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Resets the success flag as well as both collections, so an emptied list is not taken as a
     * successful fetch.
     */
    public void clear() {
        isReqSuccess = false;
        channelAdminList.clear();
        channelAdminMap.clear();
    }

}
