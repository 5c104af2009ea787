package com.yy.mobile.config;

/** {@link AppConfig} 的另一个名字 */
public class AppEnvironment {

    public static AppConfig getInstance() {
        return AppConfig.getInstance();
    }
}
