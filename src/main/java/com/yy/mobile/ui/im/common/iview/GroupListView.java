package com.yy.mobile.ui.im.common.iview;

import com.garvato.core.im.ImGroupInfo;

import java.util.List;

/** The list of my groups. */
public interface GroupListView {

    void showNoData();

    void hideStatus();

    void updateAdapter(List<ImGroupInfo> list);
}
