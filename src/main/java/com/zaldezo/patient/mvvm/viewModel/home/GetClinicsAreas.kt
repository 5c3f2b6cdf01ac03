/*
 * Suspends while the repository from CommonRepository.getInstance() loads clinic areas, then
 * returns its DataResponse to the caller unchanged.
 */
package com.zaldezo.patient.mvvm.viewModel.home

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.model.smart_clinic.ClinicArea
import com.zaldezo.patient.mvvm.service.repository.CommonRepository

internal suspend fun fetchClinicAreas(): DataResponse<ArrayList<ClinicArea>> =
    with(CommonRepository.getInstance()) {
        getClinicsAreas()
    }
