/*
 * Builds the same repository search as searchProducts, with the id in a one-element list;
 * getSubBrandProducts runs it in IOContext.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductList
import com.zaldezo.patient.mvvm.service.repository.PharmacyRepository
import kotlin.collections.arrayListOf

internal suspend fun searchSubBrandProducts(id: Int): DataResponse<ProductList> =
    PharmacyRepository.INSTANCE.searchPharmacyProducts1(
        null, arrayListOf(id), 1, 0,
    )
