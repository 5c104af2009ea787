package com.garvato.core.utils;

import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.RequestParams2;

/** The parameters of the cores' requests. */
public final class RequestParamsFactory {

    private RequestParamsFactory() {
    }

    public static RequestParams2 createParams() {
        return new RequestParams();
    }
}
