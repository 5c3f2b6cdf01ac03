package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductList
import com.zaldezo.patient.mvvm.service.repository.PharmacyRepository

/**
 * = 根据所选分类加载商品
 *
 * @param categoryId = Category Id
 */
public suspend fun ShoppingViewModel.searchPharmacyProductsByCategory(categoryId: Int):
    DataResponse<ProductList>? {
  // first page, the last two parameters keep their defaults
  return PharmacyRepository.INSTANCE.searchPharmacyProducts1(null, arrayListOf(categoryId), 1, 0)
}
