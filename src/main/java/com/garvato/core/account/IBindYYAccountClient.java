package com.garvato.core.account;

import com.garvato.core.ICoreClient;

public interface IBindYYAccountClient extends ICoreClient {
    void onBindYYAccount(long yyId, boolean success);
}
