package com.yy.mobile.guid;

/** 设备的 GUID：init 载入（没有时生成并保存），getGuid 取值 */
public interface GuidService {

    void init();

    String getGuid();
}
