package com.yy.mobile.ui.basicchanneltemplate.component;

/**
 * 可加载的频道模板组件：加载完毕时交给IComponentLoadBehavior.onComponentLoad。
 */
public interface LoadableComponent extends ComponentBase {
}
