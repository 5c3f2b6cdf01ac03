package com.zaldezo.base.ui.common;

import com.facebook.bolts.Task;

/**
 * Checks on finished bolts tasks for the legacy screens that chain their requests as tasks.
 */
public final class TaskErrors {

    private TaskErrors() {
    }

    /**
     * A faulted task and a cancelled one both count as failed.
     */
    public static boolean hasError(Task<?> task) {
        return task.isFaulted() || task.isCancelled();
    }
}
