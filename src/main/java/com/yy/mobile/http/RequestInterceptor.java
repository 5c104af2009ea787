package com.yy.mobile.http;

/** 请求入队前的处理；返回 false 时请求不入队 */
public interface RequestInterceptor {

    boolean intercept(Request request);
}
