/*
 * Loads the content of a mobile site chosen by a site code and hands a successful response to
 * onSuccess through BaseViewModel's inline callback.
 */
package com.zaldezo.patient.mvvm.viewModel

import android.annotation.SuppressLint
import android.app.Application
import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.JioConstants
import com.zaldezo.patient.mvvm.service.repository.CommonRepository

@SuppressLint("CheckResult")
class GeneralWebPageViewModel(application: Application) : BaseViewModel(application) {

    fun getMobileSite(siteCode: JioConstants.MobileSiteCode, onSuccess: (DataResponse<String>) -> Unit) {
        isLoadingLiveData.value=true
        CommonRepository.getInstance().getMobileSite(siteCode).subscribe { response, throwable ->
            handleSingleResponse(response, throwable, onSuccess)
            // The loading flag is cleared only after the outcome has been posted.
            isLoadingLiveData.value=false
        }
    }
}
