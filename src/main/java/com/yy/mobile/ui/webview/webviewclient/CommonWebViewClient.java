/*
 * Decides whether a URL load is intercepted by asking an optional parent client in a chain.
 * shouldHandleUrl returns the parent's TRUE or FALSE verdict as it is, and NOT_CATCH in every
 * other case. With no parent it always returns NOT_CATCH. clientParams is only stored here, for
 * subclasses to read, and ClientType maps integer codes to client kinds.
 */
package com.yy.mobile.ui.webview.webviewclient;

import android.webkit.WebView;

/**
 * 提供公共拦截url的功能，未处理的url交给parent client处理。
 */

public class CommonWebViewClient{
    private CommonWebViewClient parentClient; //一个parent的client,返回TRUE或FALSE时直接采用其结果
    protected ClientParams clientParams;

    public CommonWebViewClient(){

    }


    public CommonWebViewClient(CommonWebViewClient parentClient) {
        this.parentClient = parentClient;
    }

    public void setParentClient(CommonWebViewClient parentClient) {
        this.parentClient = parentClient;
    }


    public enum ClientType {
        APP(1), BROWSER(2), HOSTNOTHING(3), SCHEMENOTHING(4);
        private int value = 0;

        ClientType(int value) {
            this.value = value;
        }

        /**
         * Overloads the enum's built-in valueOf(String). Any code other than 1, 2 or 3 maps to
         * SCHEMENOTHING, so 0 and 7 both give SCHEMENOTHING and the call never throws.
         */
        public static ClientType valueOf(int value) {
            switch (value) {
                case 1:
                    return APP;
                case 2:
                    return BROWSER;
                case 3:
                    return HOSTNOTHING;
                default:
                    return SCHEMENOTHING;
            }
        }

        public int value() {
            return this.value;
        }
    }

    public enum LoadValue{
        TRUE,FALSE,NOT_CATCH
    }

    /**
     * 设置传进来的类
     * @param clientParams
     */

    public void setClientParams(ClientParams clientParams){
        this.clientParams = clientParams;
    }

    /**
     * 是否拦截掉这个url,不继续加载.
     * @param webView
     * @param url
     * @return NOT_CATCH 表示没被拦截掉.
     */
    public LoadValue shouldHandleUrl(WebView webView,final String url){
       // When each parent is this base class, the call recurses up the chain first, so the topmost
       // ancestor with a TRUE or FALSE answer decides.
       LoadValue ret = LoadValue.NOT_CATCH;
        if(this.parentClient != null){
            ret = this.parentClient.shouldHandleUrl(webView,url);
            // A NOT_CATCH answer from the parent is not decisive and falls through to the final
            // NOT_CATCH.
            if(LoadValue.TRUE.equals(ret) || LoadValue.FALSE.equals(ret)){
                return ret;
            }
        }
        return LoadValue.NOT_CATCH;
    }

}
