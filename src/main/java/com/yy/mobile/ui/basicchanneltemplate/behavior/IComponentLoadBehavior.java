package com.yy.mobile.ui.basicchanneltemplate.behavior;

import com.yy.mobile.ui.basicchanneltemplate.component.LoadableComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBase;

/**
 * Component的加载状态管理接口
 */

public interface IComponentLoadBehavior extends ComponentBase{

    /**
     * 组件加载完毕，会调用这个方法
     */
    void onComponentLoad(LoadableComponent component);
}
