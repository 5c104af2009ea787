package com.garvato.core.im.sdkwrapper;

/**
 * A reply of the IM SDK that carries the task id its request was sent with.
 */
class ImTaskEvent {
    private final int taskId;

    ImTaskEvent(int taskId) {
        this.taskId = taskId;
    }

    int getTaskId() {
        return taskId;
    }
}
