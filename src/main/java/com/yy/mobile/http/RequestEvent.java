package com.yy.mobile.http;

/** 请求过程中的事件（如进度 {@link ProgressInfo}） */
public class RequestEvent {
}
