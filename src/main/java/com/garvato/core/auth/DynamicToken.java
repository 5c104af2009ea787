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

    @Override
    public String toString() {
        return "DynamicToken{strategy=" + strategy + ", dataType=" + dataType + ", title=" + promptTitle + "}";
    }
}
