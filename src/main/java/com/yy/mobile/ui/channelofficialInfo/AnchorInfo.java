/*
 * Serializable holder for one anchor's display and subscription state; both flags start false.
 */
package com.yy.mobile.ui.channelofficialInfo;

import java.io.Serializable;

public class AnchorInfo implements Serializable {
    public String avatar;
    public String name;
    public String desc;
    public boolean isSubscribe = false;
    public long startTime;
    public long uid;
    public boolean isCurrent = false;
}
