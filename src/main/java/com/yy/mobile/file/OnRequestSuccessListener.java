package com.yy.mobile.file;

/** {@link SuccessListener} 的另一个名字 */
public interface OnRequestSuccessListener<T> extends SuccessListener<T> {
}
