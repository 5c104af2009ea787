/*
 * Maps an object to a name-sorted map of its field values and back, walking its class and each
 * superclass below Object by reflection. Encoding reads each non-static field, converts non-null
 * values through JsonEncoder and drops nulls; decoding creates the object and sets each field
 * whose name appears in the JSONObject, converting the value to the field's generic type through
 * JsonDecoder. Because supports accepts any class, it is the catch-all at the end of both
 * registries.
 */
package com.alipay.codec;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public final class BeanConverter implements Serializer, Deserializer {

	@Override
	public final Object serialize(Object obj) {
		// A TreeMap keeps keys in field-name order; when a superclass declares a field of the same
		// name, its non-null value is put later and replaces the subclass entry.
		Map value = new TreeMap();
		Class clazz = obj.getClass();
		Field[] fields = clazz.getDeclaredFields();
		while (!clazz.equals(Object.class)) {
			if (fields != null && fields.length > 0) {
				for (Field field : fields) {
					Object fieldValue = null;
					if (field == null || obj == null) {
						fieldValue = null;
					} else {
						if ("this$0".equals(field.getName()) || Modifier.isStatic(field.getModifiers())) {
							// 内部类
							fieldValue = null;
						} else {
							boolean flag = field.isAccessible();
							field.setAccessible(true);
							Object val = null;
							try {
								val = field.get(obj);
							} catch (Throwable t) {
								throw sneakyThrow(t);
							}
							if (val == null) {
								fieldValue = null;
							} else {
								field.setAccessible(flag);
								fieldValue = JsonEncoder.toSerializable(val);
							}
						}
					}
					if (fieldValue != null) {
						value.put(field.getName(), fieldValue);
					}
				}
			}
			clazz = clazz.getSuperclass();
			fields = clazz.getDeclaredFields();
		}
		return value;
	}

	@Override
	public final Object deserialize(Object obj, Type type) {
		// Only JSONObject input is handled; anything else returns null for the next converter.
		if (!obj.getClass().equals(JSONObject.class)) {
			return null;
		}
		JSONObject map = (JSONObject) obj;

		Class clazz = (Class) type;
		Object bean = null;
		try {
			// Needs a no-argument constructor that newInstance can reach; fields the JSON lacks
			// keep whatever that constructor set.
			bean = clazz.newInstance();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
		while (!clazz.equals(Object.class)) {

			Field[] fields = clazz.getDeclaredFields();
			if (fields != null && fields.length > 0) {
				for (Field field : fields) {
					String fieldName = field.getName();
					Type fieldType = field.getGenericType();
					if (map.has(fieldName)) {
						field.setAccessible(true);
						try {
							field.set(bean, JsonDecoder.convertValue(map.opt(fieldName), fieldType));
						} catch (Throwable t) {
							throw sneakyThrow(t);
						}
					}
				}
			}
			clazz = clazz.getSuperclass();
		}
		return bean;
	}

	@Override
	public final boolean supports(Class<?> type) {
		return true;
	}

	// Rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked, so a checked exception such as IllegalAccessException leaves
		// unchanged; callers write throw sneakyThrow(t) only to satisfy the compiler.
		throw (T) thrown;
	}
}
