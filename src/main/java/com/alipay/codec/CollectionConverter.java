/*
 * Encodes any Collection as an ArrayList of converted elements and decodes a JSONArray into a
 * collection chosen to fit the declared type, converting each element to its first type argument.
 * The declared type must be parameterized, or decoding throws. Set types never reach this decoder
 * in JsonDecoder, because SetConverter sits ahead of it and returns a set for every JSONArray it
 * gets.
 */
package com.alipay.codec;

import com.alipay.json.util.TypeUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.TreeSet;

import org.json.JSONArray;

public final class CollectionConverter implements Serializer, Deserializer {
	
	/**
	 * Picks the implementation by asking whether the declared class is a supertype of each
	 * candidate in turn: for List, the three set classes fail and ArrayList matches, while a
	 * declared Collection already matches HashSet. Any other class is instantiated directly and
	 * needs a reachable no-argument constructor.
	 */
	private static Collection<Object> createCollection(Class<?> clazz, Type type) {
        Collection<Object> collection = null;

        if (clazz == AbstractCollection.class) {
            collection = new ArrayList<Object>();
        } else if (clazz.isAssignableFrom(HashSet.class)) {
            collection = new HashSet<Object>();
        } else if (clazz.isAssignableFrom(LinkedHashSet.class)) {
            collection = new LinkedHashSet<Object>();
        } else if (clazz.isAssignableFrom(TreeSet.class)) {
            collection = new TreeSet<Object>();
        } else if (clazz.isAssignableFrom(ArrayList.class)) {
            collection = new ArrayList<Object>();
        } else if (clazz.isAssignableFrom(EnumSet.class)) {
            Type itemType;
            if(type instanceof ParameterizedType){
            	itemType = ((ParameterizedType) type).getActualTypeArguments()[0];
            } else{
            	itemType = Object.class;
            }
            collection = (Collection<Object>) EnumSet.noneOf((Class) itemType);
        } else {
            try {
                collection = (Collection<Object>) clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("create instane error, class " + clazz.getName());
            }
        }

        return collection;
    }

	@Override
	public final Object serialize(Object obj) {
		Collection source = (Collection) obj;
		// The result is always an ArrayList, which JsonEncoder.toJsonString relies on when it
		// casts a serialized Collection to List.
		Collection array = new ArrayList();
		Iterator i = source.iterator();
		while (i.hasNext()) {
			array.add(JsonEncoder.toSerializable(i.next()));
		}
		return array;
	}

	@Override
	public final Object deserialize(Object obj, Type type) {
		// Non-JSONArray input returns null so convertValue tries the next converter.
		if (!obj.getClass().equals(JSONArray.class)) {
			return null;
		}
		Class typeClass = TypeUtils.getRawClass(type);
		JSONArray rpcarray = (JSONArray) obj;
		Collection collection = createCollection(typeClass, type);
		if (type instanceof ParameterizedType) {
			// For List<Long> each element is decoded as Long through the full converter chain, so
			// nested types such as List<List<String>> decode recursively.
			Type genericType = ((ParameterizedType) type).getActualTypeArguments()[0];
			for (int i = 0; i < rpcarray.length(); i++) {
				Object elem = rpcarray.opt(i);
				Object convertElem = JsonDecoder.convertValue(elem, genericType);
				collection.add(convertElem);
			}
		} 
		else {
			throw new IllegalArgumentException("Does not support the implement for generics.");
		}
		return collection;
	}

	
	@Override
	public final boolean supports(Class<?> type) {
		return Collection.class.isAssignableFrom(type);
	}

}
