// Stand-in for a column of the signalling SDK's database (com.bratevik.db.ProtoDbColumn).
package com.bratevik.db;

public class ProtoDbColumn {
    private final int[] values;

    ProtoDbColumn(int[] values) {
        this.values = values;
    }

    public int getValue(int index) {
        return index >= 0 && index < values.length ? values[index] : 0;
    }
}
