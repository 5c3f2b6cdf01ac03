/*
 * Updates the user's location through the common repository, then reloads the profile for the
 * stored user id. Both calls run on the IO context inside one coroutine, so the profile fetch
 * starts only after the update call has returned.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy

import android.app.Application
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.viewModel.BaseCoroutineViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PharmacyHomeViewModel(application: Application) : BaseCoroutineViewModel(application) {

    fun updateUserLocation(locationCode: String) {
        launch {
            withContext(getIOContext()) {
                CommonRepository.instance.updateUserLocation(locationCode)
            }
            // Refresh the cached profile so it reflects the new location
            val dataResponse = withContext(getIOContext()) {
                CommonRepository.instance.getUserProfileSuspend(JioAppPreferences.INSTANCE.userId)
            }
            // A failed response, or one with null data, leaves the global profile unchanged, and
            // no error is reported.
            if (dataResponse.success) {
                dataResponse.data?.let {
                    JioGlobalVariables.INSTANCE.userProfile = it
                }
            }
        }
    }
}
