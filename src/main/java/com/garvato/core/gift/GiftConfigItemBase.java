/*
 * Serializable gift configuration record: public fields default to empty or zero, and the category
 * is fixed at construction.
 */
package com.garvato.core.gift;

import java.io.Serializable;

/**
 * 礼物配置相关
 */
public class GiftConfigItemBase implements Serializable {

    private GiftConfigType mType = GiftConfigType.None;

    public Integer type = 0;
    /** 礼物名称 **/
    public String name = "";
    /** 礼物图标 **/
    public String iconPath = "";
    /** 动画资源 **/
    public String gifPath = "";
    public Integer grade = 0;
    /** 礼物说明 **/
    public String description = "";

    public GiftConfigItemBase(GiftConfigType t) {
        mType = t;
    }

    /**
     * Returns the enum given to the constructor, which is independent of the public Integer field
     * type.
     */
    public GiftConfigType getType() {
        return mType;
    }
}
