/*
 * Converts Java arrays in both directions: encoding reads each element reflectively and turns it
 * into its serializable form, while decoding takes a JSONArray and fills a new array of the
 * declared component type, decoding each element through JsonDecoder.
 */
package com.alipay.codec;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Arrays serialize to a List, which toJsonString then writes as a JSONArray; decoding builds a real
 * typed array.
 */
public final class ArrayConverter implements Serializer, Deserializer {
	@Override
	public final Object serialize(Object obj) {
		int len = Array.getLength(obj);
		List array = new ArrayList();
		for (int i = 0; i < len; i++) {
			Object value = Array.get(obj, i);
			// Array.get boxes primitive elements, so an int[] {1, 2} becomes a list of two
			// Integers before each one is converted.
			array.add(JsonEncoder.toSerializable(value));
		}
		return array;
	}

	@Override
	public final Object deserialize(Object obj, Type type) {
		if (!obj.getClass().equals(JSONArray.class)) {
			return null;
		}
		JSONArray rpcarray = (JSONArray) obj;
		if (type instanceof GenericArrayType) {
			throw new IllegalArgumentException("Does not support generic array!");
		} 
		// Only a plain Class reaches this cast, so for String[] the component type is String.
		Class elemClazz = ((Class) type).getComponentType();
		int len = rpcarray.length();
		Object array = Array.newInstance(elemClazz, len);
		for (int i = 0; i < len; i++) {
			Object elem = rpcarray.opt(i);
			Object convertElem = JsonDecoder.convertValue(elem, elemClazz);
			Array.set(array, i, convertElem);
		}
		return array;
	}

	@Override
	public final boolean supports(Class<?> type) {
		return type.isArray();
	}

}
