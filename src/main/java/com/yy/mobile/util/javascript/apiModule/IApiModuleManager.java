package com.yy.mobile.util.javascript.apiModule;

/** 按模块名管理 JS 接口模块 */
public interface IApiModuleManager {

    void addModule(IApiModule module);

    void removeModule(IApiModule module);

    void removeModuleByName(String moduleName);

    IApiModule getModule(String moduleName);
}
