package com.garvato.core.truelove;

import com.yy.mobile.yyprotocol.core.Uint32;

/**
 * The anchors whose true-love club the signed-in user is in, from the core's last answer; hands on to
 * {@link TrueLoveManager}, which holds them.
 */
public enum TrueLoveHelper {
    INSTANCE;

    public boolean isTrueLoveAnchor(Uint32 anchorId) {
        return TrueLoveManager.INSTANCE.containsKey(anchorId);
    }
}
