// Stand-in for the signalling SDK's in-memory database (com.bratevik.db.ProtoDatabase): table 0 holds
// the signed-in user's record (E_TBL_LOGINUINFO, column 1), which the sign-in fills.
package com.bratevik.db;

public final class ProtoDatabase {
    private static final ProtoDbTable MAIN = new ProtoDbTable();

    private ProtoDatabase() {
    }

    public static ProtoDbTable getTable(int id) {
        return id == 0 ? MAIN : null;
    }

    /** Records the uid the link signed in with. */
    public static void putLoginUid(int uid) {
        int[] values = new int[ProtoTable.LOGINUINFO.values().length];
        values[ProtoTable.LOGINUINFO.dwUid.ordinal()] = uid;
        MAIN.record(ProtoTable.TABLE_ID.E_TBL_LOGINUINFO.ordinal()).put(1, new ProtoDbColumn(values));
    }
}
