package com.garvato.core.ent.protos;

import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Unpack;

/**
 * A message of the ent service, named by its service id and uri. On the link it travels as the sid and
 * the uri followed by the fields the message writes.
 */
public abstract class EntProtocol {

    public abstract Uint32 getSid();

    public abstract Uint32 getUri();

    public void marshall(Pack pack) {
    }

    public void unmarshall(Unpack unpack) {
    }

    public byte[] toBytes() {
        Pack pack = new Pack().pushUint32(getSid()).pushUint32(getUri());
        marshall(pack);
        return pack.toBytes();
    }
}
