/*
 * Records one user action, named by the PARAM_ACTION input, with a seconds timestamp, appends it
 * to a log backlog kept in app preferences, and then tries to upload the whole backlog. With no
 * user profile in the global variables the work fails, and with no action it succeeds without
 * doing anything. Offline, the backlog is saved for a later run. Online, it is sent through the
 * common repository, and the preferences are cleared on success or overwritten with the backlog on
 * error. Any exception thrown inside doWork yields failure.
 */
package com.zaldezo.patient.nonUS.service

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.zaldezo.base.util.NetworkUtils
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.models.log.UserActivitiesItem
import com.zaldezo.patient.share.entity.models.log.UserLogObject
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UserLogWorker(val appContext: Context, val workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        return try {
            JioGlobalVariables.INSTANCE.userProfile ?: return Result.failure()
            // The time is in whole seconds, so 5,250 ms becomes 5.
            val currentTime = Calendar.getInstance().timeInMillis / 1000
            val actionName =
                inputData.getString(PARAM_ACTION) ?: return Result.success()

            // Log Data
            val logObject = storeFailedLog(actionName, currentTime) ?: return Result.success()
            if (!NetworkUtils.hasConnection(appContext)) {
                JioAppPreferences.INSTANCE.saveLogData(logObject)
                return Result.success()
            }
            // On a send error, the log with the new action is saved. The work still returns success. The saved backlog is
            // cleared once it has been sent, as UserLogService does.
            withContext(Dispatchers.IO) {
                CommonRepository.getInstance().sendUserLog(logObject).subscribe { _, t ->
                    if (t == null) {
                        JioAppPreferences.INSTANCE.saveLogData(null)
                    } else {
                        t.printStackTrace()
                        JioAppPreferences.INSTANCE.saveLogData(logObject)
                    }
                }
            }
            Result.success()
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure()
        }
    }

    /**
     * Builds the backlog but does not persist it; doWork saves it on the offline and error paths.
     */
    internal fun storeFailedLog(action: String, timeStamp: Long): UserLogObject {
        val logObject = JioAppPreferences.INSTANCE.getLogData() ?: UserLogObject()
        logObject.userActivities.add(UserActivitiesItem(action, timeStamp))
        return logObject
    }

    companion object {
        /**
         * Key under which callers put the action string in the work input data.
         */
        val PARAM_ACTION = "user.action.action"
    }
}
