package com.garvato.core.live.gson;

import java.io.Serializable;
import java.util.List;

/**
 * The live rooms recommended to a user.
 */
public class RecommendLiveInfo implements Serializable {
    public List<LiveItem> list;

    /** One recommended room: its channel and anchor. */
    public static class LiveItem implements Serializable {
        public long sid;
        public long ssid;
        public long uid;
        public String name;
        public String thumb;
        public int tpl;
    }
}
