/*
 * Loads a sub-brand category's detail for a ShoppingViewModel by running getSubBrandCategoryDetail
 * in IOContext and returning its response unchanged.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.model.pharmacy.shop.Category
import kotlinx.coroutines.withContext

internal suspend fun ShoppingViewModel.getSubBrandCategory(categoryId: Int): DataResponse<Category> =
    withContext(IOContext) {
        getSubBrandCategoryDetail(categoryId)
    }
