/*
 * Default paging state behind LoadMoreViewModel, exposing read-only LiveData over private mutable
 * holders. Callers post the first page, then later pages, and pass each page size to
 * checkEndOfList, which either advances the offset or signals the end.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.SingleLiveEvent
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductVariety

class LoadMoreViewModelDelegate : LoadMoreViewModel {
    override var previousOffset = 0
    override var totalProductRecord = 0
    private val _productsLiveData by lazy { MutableLiveData<List<ProductVariety>>() }
    override val productsLiveData: LiveData<List<ProductVariety>> = _productsLiveData

    private val _moreProductsLiveData by lazy { MutableLiveData<List<ProductVariety>>() }
    override val moreProductsLiveData: LiveData<List<ProductVariety>> = _moreProductsLiveData

    private val _noMoreProductEvent by lazy { SingleLiveEvent<Void>() }
    override val noMoreProductEvent: LiveData<Void> = _noMoreProductEvent

    companion object {
        /**
         * Page size; a page shorter than this marks the end of the list.
         */
        const val PRODUCT_LIMIT = 50
    }

    // Does nothing by default.
    override fun loadMore() {}

    /**
     * A null list is ignored, so observers keep the previous value.
     */
    override fun setProductsLiveDataValue(productList: List<ProductVariety>?) {
        if (productList != null) {
            _productsLiveData.value = productList
        }
    }

    override fun setMoreProductsLiveDataValue(productList: List<ProductVariety>?) {
        if (productList != null) {
            _moreProductsLiveData.value = productList
        }
    }

    override fun notifyNoMoreProduct() {
        _noMoreProductEvent.call()
    }

    /**
     * With 50 items the offset goes from 0 to 50 for the next request; with 30 items the end event
     * fires and the offset stays the same.
     */
    override fun checkEndOfList(size: Int) {
        if (size < PRODUCT_LIMIT) {
            _noMoreProductEvent.call()
        } else {
            previousOffset += PRODUCT_LIMIT
        }
    }
}
