package com.yy.mobile.ui.im.addfriend;

import com.garvato.core.im.ImBaseInfo;

import java.util.ArrayList;

/** The search for a friend or a group by number, as {@link SearchAddPresenter} drives it. */
public interface SearchAddView {

    void dismissDialog();

    void setSearchListViewVisibility(int visibility);

    void setSearchFragmentAdapterData(ArrayList<ImBaseInfo> infos);

    void notifyDataSetChanged();

    void removeCallbacks();

    boolean isForceBackground();

    void clearAdapterData();
}
