package com.garvato.core.im.sdkwrapper;

import java.util.Collection;

/**
 * Those of the checked users that are on the black list.
 */
final class BlackListBatchEventArgs extends ImTaskEvent {
    private final Collection<Long> blacklistedUids;

    BlackListBatchEventArgs(int taskId, Collection<Long> blacklistedUids) {
        super(taskId);
        this.blacklistedUids = blacklistedUids;
    }

    Collection<Long> getBlacklistedUids() {
        return blacklistedUids;
    }
}
