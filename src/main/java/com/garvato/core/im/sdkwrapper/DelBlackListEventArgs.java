package com.garvato.core.im.sdkwrapper;

/**
 * The users of a task were taken off the black list.
 */
final class DelBlackListEventArgs extends ImTaskEvent {
    DelBlackListEventArgs(int taskId) {
        super(taskId);
    }
}
