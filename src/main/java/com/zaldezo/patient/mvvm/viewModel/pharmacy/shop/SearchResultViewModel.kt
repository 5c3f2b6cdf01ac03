/*
 * Runs a paged product search for a keyword and brand filter through the pharmacy repository. The
 * keyword and filter are kept in fields so that later pages reuse them. searchWithCriteria stores
 * the criteria and starts a fresh search from offset zero. loadMore asks for another page with the
 * same criteria at the delegate's current offset. Both routes set the loading flag and then
 * publish either products or an ErrorResponse.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import android.app.Application

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductList
import com.zaldezo.patient.mvvm.model.pharmacy.shop.SelectedFilter
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.repository.PharmacyRepository
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

import io.reactivex.Single

class SearchResultViewModel(application: Application) : BaseViewModel(application),
    LoadMoreViewModel by LoadMoreViewModelDelegate() {

    /**
     * Kept between calls so that loadMore repeats the last search; it stays null until
     * searchWithCriteria runs.
     */
    private var inputtedKeyword: String? = null

    private var selectedFilter: SelectedFilter? = null

    fun searchWithCriteria(keyword: String?, filter: SelectedFilter?) {
        this.inputtedKeyword = keyword
        this.selectedFilter = filter
        searchProduct()
    }

    /**
     * Page size is fixed at 50. Brands without an epBrandID are dropped, and a null filter or
     * brand list passes null rather than an empty list.
     */
    private fun getSearchProductObservable(): Single<DataResponse<ProductList>> {
        return PharmacyRepository.INSTANCE
            .searchPharmacyProducts(
                inputtedKeyword,
                selectedFilter?.brandList?.mapNotNull { it.epBrandID },
                50,
                previousOffset
            )

    }

    fun searchProduct() {
        // This must come before the request is built, because getSearchProductObservable reads
        // previousOffset; it makes every new search start from the first page.
        previousOffset = 0

        isLoadingLiveData.postValue(true)

        getSearchProductObservable()
            .subscribe({ response ->
                isLoadingLiveData.value = false

                if (response.success) {
                    // A missing total becomes 0.
                    totalProductRecord = response.data.totalRecord ?: 0
                    // When records is null, neither the product list nor the end-of-list check is
                    // updated.
                    response.data.records?.let { products ->
                        setProductsLiveDataValue(products)
                        checkEndOfList(products.size)
                    }
                } else {
                    errorLiveData.value = ErrorResponse(response)
                }
            }, {
                isLoadingLiveData.value = false
                it.printStackTrace()
                errorLiveData.value = ErrorResponse(it)
            })
    }

    override fun loadMore() {
        isLoadingLiveData.value = true

        getSearchProductObservable()
            .subscribe({ response ->
                isLoadingLiveData.value = false

                if (response.success) {
                    // Unlike searchProduct, this leaves totalProductRecord unchanged and hands the
                    // page to setMoreProductsLiveDataValue.
                    response.data.records?.let { products ->
                        setMoreProductsLiveDataValue(products)
                        checkEndOfList(products.size)
                    }
                } else {
                    errorLiveData.value = ErrorResponse(response)
                }
            }, {
                isLoadingLiveData.postValue(false)
                it.printStackTrace()
                errorLiveData.value = ErrorResponse(it)
            })
    }
}
