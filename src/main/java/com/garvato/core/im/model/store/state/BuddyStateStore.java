package com.garvato.core.im.model.store.state;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * The user's buddies as the IM service lists them: each folder's uids, the folders' names and all uids.
 */
public final class BuddyStateStore {
    public final Map<Integer, ? extends Iterable<Long>> groups;
    public final Map<Integer, String> groupNames;
    public final Set<Long> allUids;

    private BuddyStateStore(Builder builder) {
        groups = builder.groups;
        groupNames = builder.groupNames;
        allUids = builder.allUids;
    }

    public static final class Builder {
        private Map<Integer, ? extends Iterable<Long>> groups = Collections.emptyMap();
        private Map<Integer, String> groupNames = Collections.emptyMap();
        private Set<Long> allUids = Collections.emptySet();

        public Builder setGroups(Map<Integer, ? extends Iterable<Long>> groups, Map<Integer, String> groupNames) {
            this.groups = groups;
            this.groupNames = groupNames;
            return this;
        }

        public Builder setAllUids(Set<Long> allUids) {
            this.allUids = allUids;
            return this;
        }

        public BuddyStateStore build() {
            return new BuddyStateStore(this);
        }
    }
}
