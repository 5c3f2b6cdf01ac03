/*
 * Loads one category's detail from PharmacyRepository.INSTANCE without switching context, so it
 * runs in whatever coroutine context the caller uses.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.model.pharmacy.shop.Category
import com.zaldezo.patient.mvvm.service.repository.PharmacyRepository

internal suspend fun getCategoryDetail(categoryId: Int): DataResponse<Category> =
    PharmacyRepository.INSTANCE.getPharmacyCategoryDetail1(categoryId)
