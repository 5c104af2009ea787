package com.garvato.core.webview;

import com.yy.mobile.util.javascript.apiModule.IApiModule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The JS modules that other parts of the app give every web page, besides the page's own.
 */
public class WebApiModuleProvider {

    private final List<IApiModule> apiModules = new CopyOnWriteArrayList<IApiModule>();

    public List<IApiModule> getApiModules() {
        return apiModules;
    }
}
