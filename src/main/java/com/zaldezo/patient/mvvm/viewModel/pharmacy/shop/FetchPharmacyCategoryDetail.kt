/*
 * Loads one pharmacy category's detail by id, running the repository call on IOContext through
 * withContext, so the suspending caller resumes with its result, which may be null.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.model.pharmacy.shop.Category
import com.zaldezo.patient.mvvm.service.repository.PharmacyRepository
import kotlinx.coroutines.withContext

/**
 * = 获取商品分类详情
 *
 * @param categoryId = 商品分类Id
 */
public suspend fun ShoppingViewModel.fetchPharmacyCategoryDetail(categoryId: Int):
    DataResponse<Category>? {
  return withContext(context = IOContext) {
    PharmacyRepository.INSTANCE.getPharmacyCategoryDetail1(categoryId)
  }
}
