package com.garvato.core.live.livedata;

/**
 * 首页列表的一行：所属模块id、模块类型、列表的视图类型和该行的数据。
 */
public class HomeListItem {
    public int id;
    public int type;
    public int viewType;
    public Object data;

    public HomeListItem() {
    }

    public HomeListItem(int id, int type, int viewType) {
        this.id = id;
        this.type = type;
        this.viewType = viewType;
    }
}
