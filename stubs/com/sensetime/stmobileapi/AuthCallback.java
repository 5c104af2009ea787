// Stand-in for the SenseTime face SDK's licence callback.
package com.sensetime.stmobileapi;

public interface AuthCallback {
    void onAuthResult(boolean succeed, String errMsg);
}
