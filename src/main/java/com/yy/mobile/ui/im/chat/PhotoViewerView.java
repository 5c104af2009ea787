package com.yy.mobile.ui.im.chat;

import java.util.ArrayList;

/** The chat picture viewer as {@link PhotoViewerPresenter} drives it. */
public interface PhotoViewerView {

    void initPager(ArrayList<String> list, int showPosition);

    void onImageChange(String newTitle);
}
