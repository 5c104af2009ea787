package com.yy.pushsvc;

/** Why no push token reached the app's callback. */
public enum YYPushKitErrorCodes {
    TIMEOUT
}
