package com.yy.mobile.http;

/** {@link RequestManager} 的另一个名字 */
public class HttpManager {

    public static RequestManager getInstance() {
        return RequestManager.getInstance();
    }
}
