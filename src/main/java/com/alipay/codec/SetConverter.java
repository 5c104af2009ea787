/*
 * Builds a fresh set from a JSONArray, decoding each element through JsonDecoder to the set's type
 * argument, or to Object when the declared type is raw.
 */
package com.alipay.codec;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;

/**
 * Decode-only. It sits ahead of CollectionConverter, so any Set type decodes here: to a HashSet,
 * or to a linked, sorted or enum set when the declared type needs one.
 */
public final class SetConverter implements Deserializer {

	@Override
	public final Object deserialize(Object obj, Type type) {
		if (!obj.getClass().equals(JSONArray.class)) {
			return null;
		}
		JSONArray rpcarray = (JSONArray) obj;
		Set set;

		Type itemType;
		if (type instanceof ParameterizedType) {
			itemType = ((ParameterizedType) type).getActualTypeArguments()[0];
		} else {
			itemType = Object.class;
		}
		// A type that is neither parameterized nor a Class, such as a type variable, falls back to
		// Set.
		Class<?> rawType = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType()
				: (type instanceof Class ? (Class<?>) type : Set.class);
		// Each test asks whether the declared type is a supertype of the candidate: Set or HashSet
		// gives HashSet, LinkedHashSet gives LinkedHashSet, and SortedSet or TreeSet gives
		// TreeSet.
		if (rawType.isAssignableFrom(HashSet.class)) {
			set = new HashSet();
		} else if (rawType.isAssignableFrom(LinkedHashSet.class)) {
			set = new LinkedHashSet();
		} else if (rawType.isAssignableFrom(TreeSet.class)) {
			set = new TreeSet();
		} else if (EnumSet.class.isAssignableFrom(rawType) && itemType instanceof Class
				&& ((Class<?>) itemType).isEnum()) {
			set = EnumSet.noneOf((Class) itemType);
		} else {
			// Any other Set class, or an EnumSet whose item type is not an enum class, gets a
			// HashSet.
			set = new HashSet();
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
