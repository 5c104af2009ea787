// Stand-in for the UDB sign-in SDK's ticket helper (com.yy.udbauth.UdbAuthHelper): the ticket of the
// current sign-in (the same for every app id here) and the device data sent with web sign-ins.
package com.yy.udbauth;

public final class UdbAuthHelper {
    private UdbAuthHelper() {
    }

    public static String getDefaultTicket() {
        return CreditHelper.getTicket();
    }

    public static String getTicket(String appId) {
        return CreditHelper.getTicket();
    }

    public static String getDeviceData() {
        return DeviceInfo.getDeviceId();
    }
}
