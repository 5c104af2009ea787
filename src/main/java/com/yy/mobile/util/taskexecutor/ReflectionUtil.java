package com.yy.mobile.util.taskexecutor;

import java.lang.reflect.Field;

/** 反射读字段 */
public class ReflectionUtil {

    /** 对象（或其父类）上名为 name 的字段的值，读不到时为 null */
    public static Object getFieldValue(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // try the superclass
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
