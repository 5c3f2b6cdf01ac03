package com.zaldezo.patient.share.utils.tasks;

import com.zaldezo.base.util.task.CommonTask;

/**
 * Common Task
 */
public final class JioCommonTask extends CommonTask {
}
