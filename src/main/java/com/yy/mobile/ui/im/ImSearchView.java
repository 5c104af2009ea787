package com.yy.mobile.ui.im;

import android.content.Context;

import com.garvato.core.im.ImBaseInfo;

import java.util.List;

/** The local search over friends or groups, as {@link SearchPresenter} fills it. */
public interface ImSearchView {

    Context getContext();

    void setAdapterData(List<ImBaseInfo> result);
}
