/*
 * Sends the user's accept or decline choice to the repository and clears the loading flag however
 * the request ends.
 */
package com.zaldezo.patient.mvvm.viewModel.home

import android.app.Application

import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class TermAndConditionViewModel(application: Application) : BaseViewModel(application) {
	fun confirmTermAndCondition(accept: Boolean, callback: () -> Unit) {
		isLoadingLiveData.value = true
		CommonRepository.instance.confirmTermAndCondition(accept)
			.subscribe({ response ->
				isLoadingLiveData.value = false
				if (response.success) {
					// The callback runs only when the response reports success. A failed response
					// publishes an error instead.
					callback()
				} else {
					errorLiveData.value = ErrorResponse(response)
				}
			}, {
				isLoadingLiveData.value = false
				errorLiveData.value = ErrorResponse(it)
			})
	}
}
