package com.alipay.codec;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

/**
 * Decode-only. It sits ahead of CollectionConverter, so any Set type decodes to a HashSet.
 */
public final class SetConverter implements Deserializer {

	@Override
	public final Object deserialize(Object obj, Type type) {
		if (!obj.getClass().equals(JSONArray.class)) {
			return null;
		}
		JSONArray rpcarray = (JSONArray) obj;
		Set set = new HashSet();

		Type itemType;
		// Without a type argument, elements convert as Object.
		if (type instanceof ParameterizedType) {
			itemType = ((ParameterizedType) type).getActualTypeArguments()[0];
		} else {
			itemType = Object.class;
		}
		for (int i = 0; i < rpcarray.length(); i++) {
			set.add(JsonDecoder.convertValue(rpcarray.opt(i), itemType));
		}
		return set;
	}

	@Override
	public final boolean supports(Class<?> type) {
		return Set.class.isAssignableFrom(type);
	}

}
