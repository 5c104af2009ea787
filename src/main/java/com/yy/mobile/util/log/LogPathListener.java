package com.yy.mobile.util.log;

/** 当前日志文件换了 */
public interface LogPathListener {

    void onLogPathChanged(String currentLogPath);
}
