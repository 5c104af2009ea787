/*
 * Shared integer constants for two platform types and two platform ids, plus a source-only
 * Platform annotation marker.
 */
package com.yy.mobile.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Constants {

    public static final int	PLATFORM_TYPE_1	= 1;
    public static final int	PLATFORM_TYPE_2 = 2;
    @Retention(RetentionPolicy.SOURCE)
    @interface	Platform {

    }


    public static final int	PLATFORM_ID_1010 = 1010;

    public static final int	PLATFORM_ID_1011 = 1011;
}
