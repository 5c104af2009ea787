package com.alipay.codec;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Numbers that are not simple values (BigDecimal, BigInteger, ...): written as the number, read from a
 * number or its text into the wanted numeric type.
 */
public final class NumberConverter implements Serializer, Deserializer {
	@Override
	public Object serialize(Object obj) {
		return obj instanceof Number ? obj : null;
	}

	@Override
	public Object deserialize(Object obj, Type type) {
		if (!(obj instanceof Number) && !(obj instanceof String)) {
			return null;
		}
		BigDecimal value;
		try {
			value = new BigDecimal(obj.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
		if (type == BigDecimal.class || type == Number.class) {
			return value;
		} else if (type == BigInteger.class) {
			return value.toBigInteger();
		} else if (type == Long.class || type == long.class) {
			return value.longValue();
		} else if (type == Integer.class || type == int.class) {
			return value.intValue();
		} else if (type == Short.class || type == short.class) {
			return value.shortValue();
		} else if (type == Byte.class || type == byte.class) {
			return value.byteValue();
		} else if (type == Float.class || type == float.class) {
			return value.floatValue();
		} else if (type == Double.class || type == double.class) {
			return value.doubleValue();
		}
		return null;
	}

	@Override
	public boolean supports(Class<?> type) {
		return Number.class.isAssignableFrom(type);
	}
}
