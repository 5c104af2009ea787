// Stand-in for the Hiido SDK's event content (obfuscated name cbs): key/value pairs.
package com.yy.hiidostatis.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class cbs {
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
