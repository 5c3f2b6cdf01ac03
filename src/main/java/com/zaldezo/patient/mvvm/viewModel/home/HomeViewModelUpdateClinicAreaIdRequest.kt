/*
 * Sends the given clinic area ID string to CommonRepository and returns the ResultResponse wrapped
 * in a DataResponse.
 */
package com.zaldezo.patient.mvvm.viewModel.home

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.patient.mvvm.service.repository.CommonRepository

internal suspend fun saveClinicAreaId(clinicAreaId: String):
        DataResponse<ResultResponse> {
    return CommonRepository.instance.updateClinicAreaID(clinicAreaId)
}
