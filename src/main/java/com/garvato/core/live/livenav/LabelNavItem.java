package com.garvato.core.live.livenav;

/**
 * 标签页：标签、页签名、来源和它所在的导航。
 */
public class LabelNavItem {
    public String label;
    public String tabName;
    public String from;
    public int moduleId;
    public LiveNavInfo liveNavInfo;
    public SubNavInfo subLiveNavItem;
}
