/*
 * Loads the service-country list for home visits or telemedicine. Both public methods pass a fixed
 * type string to one private loader. The loader calls the repository with the app's version name,
 * publishes the result into one LiveData and toggles the shared loading flag around the request.
 */
package com.zaldezo.patient.mvvm.viewModel.services

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import com.zaldezo.patient.share.entity.models.physician.ServiceCountry

class HomeVisitServicesViewModel(private val appContext: Application) : BaseViewModel(appContext) {
	/**
	 * Shared by both service types, so whichever request finishes last decides what observers see.
	 * The response's data is stored as it is, even when it is null.
	 */
	val serviceListLiveData: MutableLiveData<List<ServiceCountry>> by unsafeLazy { MutableLiveData<List<ServiceCountry>>() }
	val shouldShowLoaderLiveData: MutableLiveData<Boolean> = MutableLiveData()


	fun getHomeVisitServiceList() {
		getServiceList("HOME")
	}

	fun getTelemedServiceList() {
		getServiceList("TELEMED")
	}

	private fun getServiceList(type: String) {
		isLoadingLiveData().postValue(true)
		CommonRepository.getInstance()
				.getServiceList(0.0,0.0,type,null,null,appContext.resources.getString(R.string.version_name))
				.subscribe({ serviceResponse: DataResponse<List<ServiceCountry>> ->
					serviceListLiveData.value = serviceResponse.data
					isLoadingLiveData().postValue(false)
				}, {
					isLoadingLiveData().postValue(false)
					errorLiveData.value = ErrorResponse(it)
				})
	}

}
