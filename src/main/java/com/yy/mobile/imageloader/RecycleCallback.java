package com.yy.mobile.imageloader;

import com.yy.mobile.image.RecycleImageView;

/** 释放和恢复一个 RecycleImageView 的图片；返回是否做了 */
public interface RecycleCallback {

    boolean recycle(RecycleImageView view);

    boolean recover(RecycleImageView view);
}
