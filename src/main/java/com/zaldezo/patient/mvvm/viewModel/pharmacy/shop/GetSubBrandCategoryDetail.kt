/*
 * Makes the same repository call as getCategoryDetail; getSubBrandCategory is the caller that
 * moves it into IOContext.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.model.pharmacy.shop.Category
import com.zaldezo.patient.mvvm.service.repository.PharmacyRepository

internal suspend fun getSubBrandCategoryDetail(categoryId: Int): DataResponse<Category> =
    PharmacyRepository.INSTANCE.getPharmacyCategoryDetail1(categoryId)
