package com.garvato.core.gift;

public enum GiftConfigType {
    /**
     * 免费礼物
     */
    FreeGift,
    /**
     * 付费礼物
     */
    PaidGift,

    /**
     * VR 礼物
     */
    VrGift,

    /***
     * 组合礼物
     */
    GiftCombo,

    /**
     *预付费礼物
     */
    PrepaidGift,
    /**
     *大型礼物
     */
    BigGift,
        
    /**
     * None is only the field default in GiftConfigItemBase, which its constructor always
     * overwrites.
     */
    None;
}
