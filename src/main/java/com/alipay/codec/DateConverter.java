/*
 * Encodes a Date as its millisecond count and decodes a Long back into a Date, or into the
 * declared Date subclass when it has a public constructor taking a long, as java.sql.Timestamp
 * does.
 */
package com.alipay.codec;

import java.lang.reflect.Type;
import java.util.Date;

public final class DateConverter implements Serializer, Deserializer {

	@Override
	public final Object serialize(Object obj) {
		return ((Date) obj).getTime();
	}

	@Override
	public final Object deserialize(Object obj, Type type) {
		if (type instanceof Class && type != Date.class && Date.class.isAssignableFrom((Class<?>) type)) {
			try {
				return ((Class<?>) type).getConstructor(long.class).newInstance((Long) obj);
			} catch (ReflectiveOperationException e) {
				// no public (long) constructor: fall back to a plain Date
			}
		}
		return new Date((Long) obj);
	}

	@Override
	public final boolean supports(Class<?> type) {
		return Date.class.isAssignableFrom(type);
	}

}
