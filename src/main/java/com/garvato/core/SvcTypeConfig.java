package com.garvato.core;

/**
 * The service type of the ent service: the one the setting screen chose for the Dev service
 * environment, else the product one.
 */
public final class SvcTypeConfig {
    public static final int SVC_TYPE_PRODUCT = 0;
    public static int SVC_TYPE_DEV = SVC_TYPE_PRODUCT;
    private static int svcType = SVC_TYPE_PRODUCT;

    private SvcTypeConfig() {
    }

    public static void updateSvcType() {
        svcType = Env.instance().getSvcSetting() == BaseEnv.SvcSetting.Dev ? SVC_TYPE_DEV : SVC_TYPE_PRODUCT;
    }

    public static int getSvcType() {
        return svcType;
    }
}
