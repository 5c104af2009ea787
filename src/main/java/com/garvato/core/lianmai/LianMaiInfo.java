/*
 * Serializable holder of mic-link state. Its public fields cover ids, a multi-mic auth flag, the
 * multi-mic stage and a map of extra string entries that starts empty for each instance.
 */
package com.garvato.core.lianmai;

import com.dodola.rocoo.Hack;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 存储一些连麦信息
 *
 */
public class LianMaiInfo implements Serializable {
    public long uid;
    public long scid;
    public long tcid;

    public boolean isMultiMicAuth = false;
    /**
     * 多人连麦的方式
     */
    public int multiMicType = MULTI_MIC_TYPE_UNCONNECT;

    /**
     * Values for multiMicType, running from 0 to 2; a new instance starts at
     * MULTI_MIC_TYPE_UNCONNECT.
     */
    public static final int MULTI_MIC_TYPE_UNCONNECT = 0;
    public static final int MULTI_MIC_TYPE_CONNECTING = 1;
    public static final int MULTI_MIC_TYPE_CONNECTED = 2;

    /**
     * 存储一些扩展的材料
     */
    public Map<String, String> extendInfo = new HashMap<String, String>();

    public LianMaiInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
