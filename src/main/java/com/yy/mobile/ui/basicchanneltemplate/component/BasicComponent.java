package com.yy.mobile.ui.basicchanneltemplate.component;

/**
 * 频道模板的基本组件。
 */
public class BasicComponent extends BaseFragment2 implements ComponentBase {
}
