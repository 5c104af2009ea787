package com.yy.mobile.ui.common.baselist;

/**
 * 列表的一行：行的类型与它显示的数据。
 */
public class BaseListItem {
    public final int viewType;
    public final Object data;

    public BaseListItem(int viewType, Object data) {
        this.viewType = viewType;
        this.data = data;
    }
}
