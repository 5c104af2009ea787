package com.garvato.core.auth;

/**
 * A further verification step the sign-in server asks for (AuthCoreImpl.toVerifyInfo fills it from the
 * SDK's NextVerify). The screens read the prompt as title / content / hint, and the step's data as the
 * picture code (strategy 1) or the mobile number (SMS steps).
 */
public class DynamicToken {
    public static final int STRATEGY_PICCODE = 1;
    public static final int STRATEGY_MOBTOKEN = 2;
    public static final int STRATEGY_HWTOKEN = 4;
    public static final int STRATEGY_SMS_DOWN = 8;
    public static final int STRATEGY_SLIDE = 16;
    public static final int STRATEGY_SMS_UP = 32;

    /** The mobile token of the security center, the step MobilePhoneTokenAuthActivity verifies. */
    public static final int STRATEGY_PRIMARY = STRATEGY_MOBTOKEN;
    public static final int SECURITY_CENTER = STRATEGY_MOBTOKEN;
    public static final int STRATEGY_HW_TOKEN = STRATEGY_HWTOKEN;
    public static final int HW_TOKEN = STRATEGY_HWTOKEN;
    public static final int SMS_DOWN = STRATEGY_SMS_DOWN;
    public static final int SMS_UP = STRATEGY_SMS_UP;

    public int strategy;
    public String data;
    public int dataType;
    public String promptTitle;
    public String promptContent;
    public String selectTitle;

    public String title;
    public String content;
    public String hint;
    public String picCode;
    public String mobile;

    /** The number an SMS-up step asks the user to text: its data up to '|' ("number|text"). */
    public static String formatMobile(String data) {
        if (data == null) {
            return "";
        }
        int bar = data.indexOf('|');
        return (bar < 0 ? data : data.substring(0, bar)).trim();
    }

    /** The text the SMS of an SMS-up step carries: its data after '|', empty when there is none. */
    public static String formatSecondInfo(String data) {
        if (data == null || data.indexOf('|') < 0) {
            return "";
        }
        return data.substring(data.indexOf('|') + 1).trim();
    }

    @Override
    public String toString() {
        return "DynamicToken{strategy=" + strategy + ", dataType=" + dataType + ", title=" + promptTitle + "}";
    }
}
