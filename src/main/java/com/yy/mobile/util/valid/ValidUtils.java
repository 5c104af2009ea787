package com.yy.mobile.util.valid;

import com.yy.mobile.util.StringUtils;

import java.util.Collection;
import java.util.Map;

/**
 * 判空和有效性检查；判空交给 {@link StringUtils}。
 */
public class ValidUtils {

    public static boolean isEmpty(CharSequence s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean isEmpty(Collection<?> c) {
        return StringUtils.isEmpty(c);
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return StringUtils.isEmpty(m);
    }

    public static boolean isEmpty(Object[] a) {
        return StringUtils.isEmpty(a);
    }

    public static boolean isEmptyList(Collection<?> c) {
        return StringUtils.isEmpty(c);
    }

    public static boolean isEmptyArray(Object[] a) {
        return StringUtils.isEmpty(a);
    }

    public static boolean isEmptyString(CharSequence s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean isNullOrEmpty(CharSequence s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean isNullOrEmpty(Collection<?> c) {
        return StringUtils.isEmpty(c);
    }

    public static boolean isBlank(CharSequence s) {
        return StringUtils.isBlank(s);
    }

    public static boolean isNull(Object o) {
        return o == null;
    }

    /** 空白的文字无效 */
    public static boolean isInvalid(CharSequence s) {
        return StringUtils.isBlank(s);
    }

    /** null，或者自己验证不过的 {@link Validatable} */
    public static boolean isInvalid(Object o) {
        return o == null || (o instanceof Validatable && !((Validatable) o).validate());
    }

    public static boolean isInvalidPush(Object pushInfo) {
        return isInvalid(pushInfo);
    }

    /** 带 imtype 的推送是 IM 消息 */
    public static boolean isImPush(String imtype) {
        return !StringUtils.isEmpty(imtype);
    }
}
