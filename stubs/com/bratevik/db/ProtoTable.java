// Stand-in for the signalling SDK's table layout (com.bratevik.db.ProtoTable).
package com.bratevik.db;

public final class ProtoTable {

    private ProtoTable() {
    }

    public enum TABLE_ID {
        E_TBL_CHANNELINFO,
        E_TBL_LOGINUINFO
    }

    /** The columns of the signed-in user's record. */
    public enum LOGINUINFO {
        dwYYId,
        dwUid
    }
}
