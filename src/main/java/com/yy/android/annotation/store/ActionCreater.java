/*
 * Source-only class annotation that describes an action by name, optional prefix, base action
 * class given as a fully qualified name, and its fields.
 */
package com.yy.android.annotation.store;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface ActionCreater {

    String prefix() default "";

    String actionName();

    String actionClass() default "com.yy.mobile.model.Action";

    FieldDescription[] fields() default {};

}
