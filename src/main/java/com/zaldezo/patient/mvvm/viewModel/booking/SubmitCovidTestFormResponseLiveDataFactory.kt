/*
 * Zero-argument factory that returns a new MutableLiveData for the result response of submitting
 * the covid test form.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import androidx.lifecycle.MutableLiveData
import com.zaldezo.base.entity.response.ResultResponse

internal object SubmitCovidTestFormResponseLiveDataFactory : Function0<MutableLiveData<ResultResponse>> {
    override fun invoke(): MutableLiveData<ResultResponse> = MutableLiveData<ResultResponse>()
}
