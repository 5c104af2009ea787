package com.yy.mobile.ui.basicfunction;

/**
 * What the live template hands the basic-function core to be called back on.
 */
public interface BasicFunctionCallback {
}
