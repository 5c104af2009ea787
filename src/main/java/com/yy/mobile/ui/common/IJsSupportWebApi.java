package com.yy.mobile.ui.common;

import com.yy.mobile.util.javascript.apiModule.IApiModule;

/**
 * 网页通过 JS 模块控制承载它的界面：返回键、导航栏、标题和快捷充值
 */
public interface IJsSupportWebApi {

    void hideBackBtn();

    void showBackBtn();

    void setNavigationBar(String param, IApiModule.ApiCallback callback);

    void showNobleRightButtonMore();

    void hideNobleRightButtonMore();

    void setNavigationBarTitle(String title);

    void setTitleWithBackground(String param, IApiModule.ApiCallback callback);

    void onShortCutPayDialog(String param, IApiModule.ApiCallback callback);
}
