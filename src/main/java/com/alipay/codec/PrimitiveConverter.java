package com.alipay.codec;

import com.alipay.json.util.TypeUtils;

import java.lang.reflect.Type;

/**
 * Simple types pass through unchanged both ways; listed first so they never reach BeanConverter.
 */
public final class PrimitiveConverter implements Serializer, Deserializer {
	@Override
	public final Object serialize(Object obj) {
		return obj;
	}

	@Override
	public final Object deserialize(Object obj, Type type) {
		return obj;
	}

	@Override
	public final boolean supports(Class<?> type) {
		return TypeUtils.isSimpleType(type);
	}
}
