package com.yy.mobile.util.javascript.apiModule;

/**
 * 网页的 JS 可以调用的一组接口，按模块名注册在 {@link IApiModuleManager}。
 */
public interface IApiModule {

    /** 把结果（JSON 文字）交回网页；sendResult、onResult、invoke 是同一件事 */
    interface ApiCallback {
        void invokeCallback(String result);

        default void sendResult(String result) {
            invokeCallback(result);
        }

        default void onResult(String result) {
            invokeCallback(result);
        }

        default void invoke(String result) {
            invokeCallback(result);
        }
    }

    /** JS 桥给出的回调 */
    interface JsCallback extends ApiCallback {
    }

    /** 模块里的一个方法：param 为网页传来的参数（JSON），同步的结果作为返回值，异步的结果交给 callback */
    interface IApiMethod {
        String invoke(String param, ApiCallback callback);
    }

    String getName();

    void onDestroy();

    /** 执行 method，同步的结果作为返回值，异步的结果交给 callback */
    String handleApiCall(String method, String param, ApiCallback callback);

    default String getModuleName() {
        return getName();
    }

    default void release() {
        onDestroy();
    }

    default String invoke(String method, String param, JsCallback callback) {
        return handleApiCall(method, param, callback);
    }
}
