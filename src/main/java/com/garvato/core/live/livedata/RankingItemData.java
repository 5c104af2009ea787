package com.garvato.core.live.livedata;

import java.io.Serializable;

/**
 * 榜单上的一个用户：头像。
 */
public class RankingItemData implements Serializable {
    public String thumb;
}
