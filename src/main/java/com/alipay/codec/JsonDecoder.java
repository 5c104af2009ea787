/*
 * Decodes JSON text into an object of a requested type: parseJson turns the text into a JSONArray,
 * JSONObject or string and hands it to convertValue, which walks the registered decoders in order.
 * The first decoder whose supports accepts the raw class and whose deserialize gives a non-null
 * result wins, so list order decides priority.
 */
package com.alipay.codec;

import com.alipay.json.util.TypeUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class JsonDecoder {
	/**
	 * SetConverter precedes CollectionConverter so Set types decode even when declared raw, and
	 * BeanConverter, which accepts any class, stays last as the fallback.
	 */
	static List<Deserializer> converters = new ArrayList<Deserializer>();
	static {
		converters.add(new PrimitiveConverter());
		converters.add(new EnumConverter());
		converters.add(new DateConverter());
		converters.add(new NumberConverter());
		converters.add(new SetConverter());
		converters.add(new CollectionConverter());
		converters.add(new ArrayConverter());
		converters.add(new BeanConverter());
	}

	public static final Object parseJson(String jsonStr, Type type) {
		if (jsonStr == null || jsonStr.length() == 0) {
			return null;
		}
		jsonStr = jsonStr.trim();
		// Bracketed text becomes JSONArray, braced text becomes JSONObject and quoted text the string it
		// quotes; anything else passes on as the trimmed string.
		try {
			if (jsonStr.startsWith("[") && jsonStr.endsWith("]")) {
				JSONArray array = new JSONArray(jsonStr);
				return JsonDecoder.convertValue(array, type);
			} else if (jsonStr.startsWith("{") && jsonStr.endsWith("}")) {
				JSONObject map = new JSONObject(jsonStr);
				return JsonDecoder.convertValue(map, type);
			} else if (jsonStr.startsWith("\"") && jsonStr.endsWith("\"")) {
				return JsonDecoder.convertValue(new JSONTokener(jsonStr).nextValue(), type);
			}
		} catch (JSONException e) {
			// Text such as {"a"} fails to parse and surfaces as an IllegalArgumentException
			// wrapping the JSONException.
			throw new IllegalArgumentException(e);
		}
		return JsonDecoder.convertValue(jsonStr, type);
	}

	
	@SuppressWarnings("unchecked")
	public static final <T extends Object> T convertValue(Object obj, Type type) {

		for (Deserializer converter : converters) {
			Class typeClass = TypeUtils.getRawClass(type);
			if (converter.supports(typeClass)) {
				T value = (T) converter.deserialize(obj, type);
				if (value != null)
					return value;
			}
		}
		return null;

	}
}
