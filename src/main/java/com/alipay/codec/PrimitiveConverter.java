package com.alipay.codec;

import com.alipay.json.util.TypeUtils;

import java.lang.reflect.Type;

/**
 * Simple types pass through unchanged both ways, except text read for a number type, which becomes
 * that number; listed first so they never reach BeanConverter.
 */
public final class PrimitiveConverter implements Serializer, Deserializer {
	@Override
	public final Object serialize(Object obj) {
		return obj;
	}

	@Override
	public final Object deserialize(Object obj, Type type) {
		Object number = obj instanceof String ? new NumberConverter().deserialize(obj, type) : null;
		return number != null ? number : obj;
	}

	@Override
	public final boolean supports(Class<?> type) {
		return TypeUtils.isSimpleType(type);
	}
}
