/*
 * Callback interface delivering a login-day query result as two ints and one long.
 */
package com.garvato.core.logincheck;

import com.garvato.core.ICoreClient;

public interface ILoginDayClient extends ICoreClient {
    void onQueryLoginDay(int LoginDay, int nGetTv, long SLoginTm);
}
