/*
 * Contract for paged product loading: a first product list, later pages, an end-of-list event, and
 * offset and total counters that the paging code reads and updates between requests.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import androidx.lifecycle.LiveData
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductVariety

interface LoadMoreViewModel {
    fun loadMore()
    fun setProductsLiveDataValue(productList: List<ProductVariety>?)
    val productsLiveData: LiveData<List<ProductVariety>>
    fun setMoreProductsLiveDataValue(productList: List<ProductVariety>?)
    val moreProductsLiveData: LiveData<List<ProductVariety>>
    fun notifyNoMoreProduct()
    fun checkEndOfList(size: Int)
    val noMoreProductEvent: LiveData<Void>
    var previousOffset: Int
    var totalProductRecord: Int
}
