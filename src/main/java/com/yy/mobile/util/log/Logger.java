package com.yy.mobile.util.log;

/** {@link Logger2} 的另一个名字 */
public class Logger extends Logger2 {

    public static void printError(Object tag, Throwable t) {
        logThrowable(tag, t);
    }
}
