/*
 * Encodes objects as JSON text in two stages: toSerializable reduces a value through the
 * registered encoders to simple values, lists and maps, and toJsonString then writes that tree
 * with org.json. Encoders are tried in list order and the first non-null result wins;
 * BeanConverter accepts any class and comes last.
 */
package com.alipay.codec;

import com.alipay.json.util.TypeUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonEncoder {

    private static List<Serializer> serializers = new ArrayList<Serializer>();

    static {
        serializers.add(new PrimitiveConverter());
        serializers.add(new EnumConverter());
        serializers.add(new DateConverter());
        serializers.add(new NumberConverter());
        serializers.add(new CollectionConverter());
        serializers.add(new ArrayConverter());
        serializers.add(new BeanConverter());
    }

    /**
     * Returns null for null input, not the text null; a simple value is written through toString
     * and quoted, so one whose toString is 42 comes out as "42" with the quote marks.
     */
    public static String toJsonString(Object obj) {

        if (obj == null) {
            return null;
        }
        obj = toSerializable(obj);

        if (TypeUtils.isSimpleType(obj.getClass())) {
            String value = obj.toString();
            return JSONObject.quote(value);
        } else if (Collection.class.isAssignableFrom(obj.getClass())) {
            // The cast holds because the collection and array encoders both return an ArrayList.
            List list = (List) obj;
            return new JSONArray(list).toString();
        } else if (Map.class.isAssignableFrom(obj.getClass())) {
            Map map = (Map) obj;
            return new JSONObject(map).toString();
        } else {
            throw new IllegalArgumentException("Unsupported Class : " + obj.getClass());
        }
    }

    public static Object toSerializable(Object obj) {
        if (obj != null) {
            Class type = obj.getClass();
            Object value;
            for (Serializer converter : serializers) {

                if (converter.supports(type)) {
                    value = converter.serialize(obj);
                    if (value != null) {
                        return value;
                    }
                }
            }

            throw new IllegalArgumentException("Unsupported Class : " + obj.getClass());
        } else {
            return null;
        }
    }
}
