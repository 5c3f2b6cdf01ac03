package com.zaldezo.patient.mvvm.viewModel.healthplan

import android.app.Application
import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.BaseInlineCallback
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import com.zaldezo.patient.share.entity.response.NotificationBadges

class MyPlansViewModel (application: Application) : BaseViewModel(application) {
    fun getBadge(patientID: Long, todo: (DataResponse<NotificationBadges>) -> Unit){
        // postValue may be called from any thread, so these callbacks need not run on the main
        // thread. A null response is dropped without any notice.
        CommonRepository.instance.getBadge(patientID).subscribe({
            it?.let { 
                if (it.success) {
                    inlineCallback.postValue(BaseInlineCallback(it, todo))
                }else{
                    errorLiveData.postValue(ErrorResponse(it))
                }
            }
        }, {
            errorLiveData.postValue(ErrorResponse(it))
        })
    }
}
