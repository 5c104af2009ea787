package com.yy.mobile.memoryrecycle.views;

import android.graphics.drawable.Drawable;

/** 背景图可以在看不见时释放、再显示时恢复的 View */
public interface MemoryRecyclable {

    /** 去掉背景（不经过回收的记录） */
    void clearBackgroundDrawable();

    /** 当前的背景（不触发恢复） */
    Drawable getBackgroundInner();

    boolean isWindowAttached();

    boolean isRecycleDisabled();
}
