package com.garvato.core.truelove;

import com.yy.mobile.yyprotocol.core.Uint32;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The true-love (fan club) data: a member's anchors with the days left of each membership.
 */
public class TrueLoveData {

    /** One anchor of a member: days left, and whether the member has already clicked to renew (1). */
    public static class AnchorInfo {
        public Uint32 anchorId;
        public Uint32 leftDay;
        public Uint32 renewClick;
        public Uint32 level;
    }

    /** The users known, from the last answers, to be true-love members of some anchor. */
    public static class Checker {
        private static final Set<Uint32> MEMBERS = Collections.newSetFromMap(new ConcurrentHashMap<Uint32, Boolean>());

        public static boolean isTrueLove(Uint32 uid) {
            return MEMBERS.contains(uid);
        }

        static void set(Uint32 uid, boolean member) {
            if (member) {
                MEMBERS.add(uid);
            } else {
                MEMBERS.remove(uid);
            }
        }
    }
}
