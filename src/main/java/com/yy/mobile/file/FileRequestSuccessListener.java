package com.yy.mobile.file;

/** {@link SuccessListener} 的另一个名字 */
public interface FileRequestSuccessListener<T> extends SuccessListener<T> {
}
