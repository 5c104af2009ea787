package com.garvato.core.truelove;

import com.yy.mobile.yyprotocol.core.Uint32;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The anchors whose true-love club the signed-in user is in, from the core's last answer. */
public enum TrueLoveHelper {
    INSTANCE;

    private final Set<Uint32> anchors = Collections.newSetFromMap(new ConcurrentHashMap<Uint32, Boolean>());

    void setAnchors(Collection<Uint32> memberOf) {
        anchors.clear();
        anchors.addAll(memberOf);
    }

    public boolean isTrueLoveAnchor(Uint32 anchorId) {
        return anchors.contains(anchorId);
    }
}
