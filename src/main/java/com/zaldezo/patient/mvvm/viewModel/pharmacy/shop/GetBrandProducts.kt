/*
 * Fetches the product list for one brand by running searchProducts in IOContext.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductList
import kotlinx.coroutines.withContext

internal suspend fun ShoppingViewModel.getBrandProducts(brandId: Int?): DataResponse<ProductList>? {
    // A null id returns null before any context switch or request.
    brandId ?: return null
    return withContext(IOContext) {
        searchProducts(brandId)
    }
}
