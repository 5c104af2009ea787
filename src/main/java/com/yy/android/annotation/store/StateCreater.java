/*
 * Source-only description of one state class: its name, optional prefix, base state and builder
 * class names, and the fields it holds.
 */
package com.yy.android.annotation.store;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述一个State类及其Builder类的注解
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.ANNOTATION_TYPE)
public @interface StateCreater {
    /**
     * Class names are plain strings, not Class literals, so the named classes need not resolve
     * where the annotation is written.
     */
    String stateClass() default "com.yy.mobile.model.store.State";
    String builderClass() default "com.yy.mobile.model.store.State.Builder";
    String prefix() default "";
    String stateName();
    FieldDescription[] fields() default {};
}
