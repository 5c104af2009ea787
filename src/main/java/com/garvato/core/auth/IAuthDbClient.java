package com.garvato.core.auth;

import com.garvato.core.CoreError;
import com.garvato.core.ICoreClient;

import java.util.List;

/**
 * Delivers the stored account list or a CoreError.
 */
public interface IAuthDbClient extends ICoreClient {

    /**
     * 获取多账号列表
     * @param accountList   帐号列表
     * @param exception     core异常
     */
    void onQueryAllAccounts(List<AccountInfo> accountList, CoreError exception);
}
