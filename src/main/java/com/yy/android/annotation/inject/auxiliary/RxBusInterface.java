package com.yy.android.annotation.inject.auxiliary;

/**
 * RxBus事件接口，注入器的输出目标，
 * 注入器给被注解的方法，
 * 创建RxBusInterface实现，并传递onEventHandle来调用。
 */
public interface RxBusInterface {
    /**
     * @param object 事件对象
     */
    void onEventHandle(Object object);
}
