/*
 * Suspending helper that submits a COVID test form through the shared CommonRepository instance
 * and returns its DataResponse.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.patient.mvvm.service.repository.CommonRepository

suspend fun submitCovidTestFormRequest(clinicName: String?, fullname: String?,
                                       testType: String?, countryCode: String?, phoneNumber: String?, notes: String?): DataResponse<ResultResponse> {
    // orEmpty turns each null argument into an empty string, so the repository only gets non-null
    // values.
    return  CommonRepository.getInstance().submitCovidTestForm(clinicName.orEmpty(), fullname.orEmpty(), testType.orEmpty(), countryCode.orEmpty(), phoneNumber.orEmpty(), notes.orEmpty())
}
