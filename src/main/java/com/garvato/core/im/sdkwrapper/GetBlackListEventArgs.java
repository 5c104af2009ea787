package com.garvato.core.im.sdkwrapper;

import java.util.List;

/**
 * A page of the user's black list.
 */
final class GetBlackListEventArgs extends ImTaskEvent {
    private final List<Long> blacklist;

    GetBlackListEventArgs(int taskId, List<Long> blacklist) {
        super(taskId);
        this.blacklist = blacklist;
    }

    List<Long> getBlacklist() {
        return blacklist;
    }
}
