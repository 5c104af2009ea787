// Stand-in for a record of the signalling SDK's database (com.bratevik.db.ProtoDbRecord).
package com.bratevik.db;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProtoDbRecord {
    private final Map<Integer, ProtoDbColumn> columns = new ConcurrentHashMap<>();

    void put(int column, ProtoDbColumn value) {
        columns.put(column, value);
    }

    public ProtoDbColumn getColumn(int column) {
        return columns.get(column);
    }
}
