package com.yy.mobile.ui.basicchanneltemplate.component;

/**
 * 弹幕管理者的标记接口。
 */
public interface DanmuManager {
}
