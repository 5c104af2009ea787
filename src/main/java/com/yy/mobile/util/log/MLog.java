package com.yy.mobile.util.log;

/** {@link Logger2} 的另一个名字 */
public class MLog extends Logger2 {
}
