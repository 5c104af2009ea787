package com.yy.pushsvc.impl;

import java.io.Serializable;
import java.util.Map;

/** A string map that can travel in an intent extra. */
public class SerializableHashMap implements Serializable {
    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
