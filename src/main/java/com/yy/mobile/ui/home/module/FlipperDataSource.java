package com.yy.mobile.ui.home.module;

import android.view.View;

import com.garvato.core.live.livedata.AnchorItem;

import java.util.List;

/**
 * 翻页视图的数据与行视图：创建一行，把第position项绑定到一行的tag上。
 */
public interface FlipperDataSource {
    View getItemView();

    void bindView(int position, FlipperItemTag viewTag);

    void setItems(List<AnchorItem> items);
}
