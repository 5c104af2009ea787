// Stand-in for a table of the signalling SDK's database (com.bratevik.db.ProtoDbTable).
package com.bratevik.db;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProtoDbTable {
    private final Map<Integer, ProtoDbRecord> records = new ConcurrentHashMap<>();

    ProtoDbRecord record(int id) {
        ProtoDbRecord record = records.get(id);
        if (record == null) {
            record = new ProtoDbRecord();
            records.put(id, record);
        }
        return record;
    }

    public ProtoDbRecord getRecord(int id) {
        return records.get(id);
    }
}
