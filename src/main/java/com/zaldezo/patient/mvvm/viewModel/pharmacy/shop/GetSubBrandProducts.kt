/*
 * Fetches products for a sub-brand by running searchSubBrandProducts in IOContext.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductList
import kotlinx.coroutines.withContext

internal suspend fun ShoppingViewModel.getSubBrandProducts(brandId: Int?): DataResponse<ProductList>? {
    // A null id returns null before any context switch or request.
    brandId ?: return null
    return withContext(IOContext) {
        searchSubBrandProducts(brandId)
    }
}
