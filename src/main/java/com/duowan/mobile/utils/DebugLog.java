package com.duowan.mobile.utils;

import com.yy.mobile.util.log.Logger2;

/** 媒体部分的日志（{@link Logger2} 的另一个名字） */
public class DebugLog extends Logger2 {
}
