package com.yy.mobile.ui.basicchanneltemplate.component;

/**
 * 频道模板组件行为接口的共同父接口。
 */
public interface ComponentBase {
}
