package com.yy.small.pluginmanager;

public interface ConfigCallback {
    void onFinish(boolean success);
}
