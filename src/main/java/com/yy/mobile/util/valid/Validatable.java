package com.yy.mobile.util.valid;

/** 能自己检查数据是否有效的对象 */
public interface Validatable {
    boolean validate();
}
