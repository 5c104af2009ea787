package com.garvato.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a registered object as a handler of the event of the same name sent to the given
 * client keys. The files write the keys under several element names; the keys of a method are all of them.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CoreEvent {
    Class<?>[] value() default {};

    Class<?>[] coreClientClass() default {};

    Class<?>[] client() default {};

    Class<?>[] coreClientApi() default {};

    Class<?>[] coreClientKey() default {};

    Class<?>[] clazz() default {};
}
