// Stand-in for the UDB sign-in SDK's device identity (com.yy.udbauth.DeviceInfo): one id per process.
package com.yy.udbauth;

import java.util.UUID;

public final class DeviceInfo {
    private static final String DEVICE_ID = UUID.randomUUID().toString().replace("-", "");

    private DeviceInfo() {
    }

    public static String getDeviceId() {
        return DEVICE_ID;
    }
}
