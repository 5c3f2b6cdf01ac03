/*
 * Suspends while PharmacyRepository.INSTANCE loads the order with the given id through
 * getOrdersById2, then returns its DataResponse unchanged.
 */
package com.zaldezo.patient.mvvm.viewModel.home

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.model.prescription.Order
import com.zaldezo.patient.mvvm.service.repository.PharmacyRepository

internal suspend fun fetchOrdersById(orderId: Long): DataResponse<Order> =
    with(PharmacyRepository.INSTANCE) {
        getOrdersById2(orderId)
    }
