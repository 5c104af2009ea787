package com.yy.mobile.ui.home.module;

/**
 * 翻页视图的行视图上挂的tag（各翻页视图的ViewHolder的基类）。
 */
public class FlipperItemTag {
}
