/*
 * Member-less marker annotation, kept only in source, not in class files.
 */
package com.garvato.core.im.sdkwrapper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SdkSexValue {
}
