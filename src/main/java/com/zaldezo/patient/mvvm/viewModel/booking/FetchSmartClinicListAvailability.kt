/*
 * Suspends while BookingRepository.instance fetches smart clinics with availability for one area
 * id and one service id, passed in that order; the DataResponse is returned directly and any
 * exception reaches the caller.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinic
import com.zaldezo.patient.mvvm.service.repository.BookingRepository

suspend fun fetchSmartClinicListAvailability(areaId: Long,
                                             serviceId: Long): DataResponse<ArrayList<SmartClinic>> =
    BookingRepository.instance.getSmartClinicListAvailability(areaId, serviceId)
