/*
 * Searches pharmacy products for one brand id; getBrandProducts runs it in IOContext.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductList
import com.zaldezo.patient.mvvm.service.repository.PharmacyRepository
import kotlin.collections.arrayListOf

internal suspend fun searchProducts(brandId: Int): DataResponse<ProductList> =
    PharmacyRepository.INSTANCE.searchPharmacyProducts1(
        null, arrayListOf(brandId), 1, 0,
    )
