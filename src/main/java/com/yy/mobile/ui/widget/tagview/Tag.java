package com.yy.mobile.ui.widget.tagview;

import android.graphics.Color;

/**
 * One tag of a {@link TagView}: its text and colours, an optional marker icon (hot, new,
 * recommended, vip, live, free, top; the first set one shows), an optional sub text that deletes
 * the tag when tapped, and what it leads to.
 */
public class Tag {

    public String text;
    public int textColor = Color.rgb(0x66, 0x66, 0x66);
    public int normalColor = Color.rgb(0xf2, 0xf2, 0xf2);
    public int pressedColor = Color.rgb(0xdd, 0xdd, 0xdd);
    public float cornerRadius = 30f;
    /** Tags with a higher order than the one before start a new line. */
    public int order;

    public boolean isHot;
    public boolean isNew;
    public boolean isRecommend;
    public boolean isVip;
    public boolean isLive;
    public boolean isFree;
    public boolean isTop;

    public boolean hasSubText;
    public String subText;
    public int subTextColor = Color.rgb(0x99, 0x99, 0x99);
    /** In sp. */
    public float subTextSize = 12f;

    /** Where a tap on the tag leads, and where the tag came from. */
    public String url;
    public long source;

    public Tag(String text) {
        this.text = text;
    }
}
