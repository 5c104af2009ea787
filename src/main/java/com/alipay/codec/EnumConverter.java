/*
 * Encodes an enum as its constant name and decodes by name with Enum.valueOf, which throws
 * IllegalArgumentException for an unknown name.
 */
package com.alipay.codec;

import java.lang.reflect.Type;

public final class EnumConverter implements Serializer, Deserializer {
	@Override
	public final Object serialize(Object obj) {
		return ((Enum) obj).name();
	}

	@Override
	public final Object deserialize(Object obj, Type type) {
		return Enum.valueOf((Class) type, obj.toString());
	}

	@Override
	public final boolean supports(Class<?> type) {
		return Enum.class.isAssignableFrom(type);
	}
}
