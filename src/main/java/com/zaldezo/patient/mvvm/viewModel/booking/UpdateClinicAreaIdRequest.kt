/*
 * Suspending helper that sends a clinic area ID to the CommonRepository singleton and returns its
 * DataResponse as is.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.patient.mvvm.service.repository.CommonRepository

suspend fun updateClinicAreaIdRequest(clinicAreaID: String): DataResponse<ResultResponse> {
    return  CommonRepository.getInstance().updateClinicAreaID(clinicAreaID)
}
