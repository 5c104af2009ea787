package com.yy.mobile.ui.actmedal.core;

import java.io.Serializable;

/**
 * An activity medal of a user; imageUrl is its picture.
 */
public class ActMedalInfo implements Serializable {
    public String imageUrl = "";
}
