package com.yy.mobile;

/**
 * The flavor this build of the app is: the melon app (its files live under yymelon/).
 */
public final class AppFlavor {

    public static final String FLAVOR = "melon";

    private AppFlavor() {
    }

    /**
     * Whether this is the other flavor of the app, with its own app ids.
     */
    public static boolean isAlternateFlavor() {
        return !"melon".equals(FLAVOR);
    }
}
