/*
 * Source-only description of one field by name and type string; it serves as the element type of
 * the fields arrays in ActionCreater and StateCreater.
 */
package com.yy.android.annotation.store;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述字段名称和类型的注解
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.ANNOTATION_TYPE)
public @interface FieldDescription {
    /**
     * fieldName has no default, so every FieldDescription must set it, and type as well.
     */
    String fieldName();

    /**
     * 字段类型用fullname来描述其类型，基本类型和String不需要前缀，
     * 其它如List需要前缀java.util.List前缀。
     */
    String type();

    /*
     * 可选项，用于生成枚举类
     * 配置时只需填入每一项的key即可
     */
    String[] options() default {};

    /**
     * 可选项，value默认为""
     * enum类型的默认值
     */
    String defaultValue() default "";

}
