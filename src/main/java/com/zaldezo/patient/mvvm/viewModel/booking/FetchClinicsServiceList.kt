/*
 * Suspends while CommonRepository.getInstance() fetches the clinic service list, and returns its
 * DataResponse directly, adding no error handling of its own.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinicService
import com.zaldezo.patient.mvvm.service.repository.CommonRepository

suspend fun fetchClinicsServiceList(): DataResponse<ArrayList<SmartClinicService>> =
    CommonRepository.getInstance().getClinicsServiceList()
