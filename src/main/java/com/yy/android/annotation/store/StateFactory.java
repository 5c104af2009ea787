/*
 * Source-only class annotation that groups StateCreater entries, because StateCreater's
 * ANNOTATION_TYPE target keeps it off classes directly.
 */
package com.yy.android.annotation.store;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface StateFactory {

    StateCreater[] creaters();
}
