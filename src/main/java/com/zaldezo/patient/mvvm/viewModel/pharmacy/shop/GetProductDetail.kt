/*
 * Loads one product's detail from PharmacyRepository.INSTANCE without switching context, so it
 * runs in whatever coroutine context the caller uses.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.model.pharmacy.shop.Product
import com.zaldezo.patient.mvvm.service.repository.PharmacyRepository

internal suspend fun getProductDetail(productId: Int): DataResponse<Product> =
    PharmacyRepository.INSTANCE.getPharmacyProductDetail1(productId)
