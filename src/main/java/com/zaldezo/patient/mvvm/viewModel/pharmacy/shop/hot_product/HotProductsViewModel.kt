/*
 * Loads hot-product subcategories and pages of hot products from PharmacyRepository, and exposes
 * them to observers through LiveData. getPharmacySubCategoryByHotProducts runs first: it builds
 * the subcategory selection list, publishes the category, then fetches the first page. Filter
 * changes and subcategory toggles both fetch again from offset zero through getProducts. loadMore
 * fetches at the current offset with the same category, sort and brand filters. Paging state and
 * product LiveData are forwarded to a LoadMoreViewModelDelegate, and each request's subscription
 * is held in one CompositeDisposable.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.hot_product

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.model.pharmacy.shop.Category
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductList
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductVariety
import com.zaldezo.patient.mvvm.model.pharmacy.shop.SelectedFilter
import com.zaldezo.patient.mvvm.model.pharmacy.shop.SortBy
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.repository.PharmacyRepository
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.LoadMoreViewModel
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.LoadMoreViewModelDelegate

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

/**
 * Implements LoadMoreViewModel by forwarding each of its members to a delegate instance, so paging
 * state lives in the delegate and not in this class.
 */
class HotProductsViewModel(application: Application) : BaseViewModel(application),
    LoadMoreViewModel {

    private var selectedFilter: SelectedFilter? = null
    /**
     * Stays null until a successful subcategory response arrives. While it is null, toggles change
     * no selection and getSelectedSubCategoryIDList returns null.
     */
    private var subCategorySelection: MutableList<CategorySelection>? = null

    private val delegate: LoadMoreViewModel = LoadMoreViewModelDelegate()

    private val requestDisposables = CompositeDisposable()

    private val mutableHotProductsLiveData: MutableLiveData<Category> by lazy {
        MutableLiveData<Category>()
    }
    val hotProductsLiveData: LiveData<Category> = mutableHotProductsLiveData
    /**
     * Sent with every product request. It starts empty and is replaced only in
     * onSubCategorySelected.
     */
    private var currentCategoryIDList: List<Int> = listOf()

    fun getPharmacySubCategoryByHotProducts() {
        PharmacyRepository.INSTANCE.getPharmacySubCategoryByHotProducts()
            .subscribe({ response ->
                if (response.success) {
                    // Every subcategory starts unselected. A null subCategories list leaves the
                    // selection null.
                    subCategorySelection =
                        response.data.subCategories?.map {
                            CategorySelection(it, false)
                        }?.toMutableList()

                    mutableHotProductsLiveData.value = response.data

                    // The first product page is requested only after the category has been
                    // published.
                    getProducts()

                } else {
                    errorLiveData.value = ErrorResponse(response)
                }
            }, {
                it.printStackTrace()
                errorLiveData.value = ErrorResponse(it)
            }).let { requestDisposables.add(it) }
    }

    fun filterProduct(filter: SelectedFilter?) {
        selectedFilter = filter

        getProducts()
    }

    /**
     * Requests pages of 50 starting at previousOffset. Brands without an epBrandID are dropped
     * from the brand filter.
     */
    private fun getPharmacyCategoryProductsObservable(): Single<DataResponse<ProductList>> {
        return PharmacyRepository.INSTANCE.getPharmacyHotProducts(
            currentCategoryIDList,
            50,
            previousOffset,
            selectedFilter?.sortingDirection,
            selectedFilter?.brandList?.mapNotNull { it.epBrandID },
            // Sort by price only when a sorting direction is chosen
            if (selectedFilter?.sortingDirection != null) SortBy.PRICE else null
        )
    }

    private fun getProducts() {
        // Resets paging so that a new filter or category set starts from the first page instead of
        // continuing from the old offset.
        previousOffset = 0
        isLoadingLiveData().postValue(true)

        getPharmacyCategoryProductsObservable()
            .subscribe({ response ->
                isLoadingLiveData().postValue(false)

                if (response.success) {

                    // A missing total is stored as 0.
                    totalProductRecord = response.data.totalRecord ?: 0
                    // When records is null, neither the product LiveData nor the end-of-list check
                    // is updated.
                    response.data.records?.let { productVarietyList ->
                        setProductsLiveDataValue(productVarietyList)
                        checkEndOfList(productVarietyList.size)
                    }
                } else {
                    errorLiveData.value = ErrorResponse(response)
                }
            }, {
                isLoadingLiveData().postValue(false)
                it.printStackTrace()
                errorLiveData.value = ErrorResponse(it)
            }).let { requestDisposables.add(it) }
    }

    override fun loadMore() {
        isLoadingLiveData().value = true
        getPharmacyCategoryProductsObservable()
            .subscribe({ response ->
                isLoadingLiveData().value = false

                if (response.success) {

                    // Hands the page to setMoreProductsLiveDataValue instead of replacing the
                    // list. totalProductRecord is not refreshed here.
                    response.data.records?.let { productVarietyList ->
                        setMoreProductsLiveDataValue(productVarietyList)
                        checkEndOfList(productVarietyList.size)
                    }
                } else {
                    errorLiveData.value = ErrorResponse(response)
                }
            }, {
                isLoadingLiveData().postValue(false)

                it.printStackTrace()
                errorLiveData.value = ErrorResponse(it)
            }).let { requestDisposables.add(it) }
    }

    fun onSubCategorySelected(category: Category, isSelected: Boolean) {
        // A category not in the list gives index -1 and leaves the selection unchanged.
        subCategorySelection?.indexOfFirst { it.category == category }?.let { index ->
            if (index >= 0) {
                subCategorySelection?.getOrNull(index)?.isSelected = isSelected
            }
        }

        // Example: if the selected entries have IDs 3 and 7 and another selected entry has no ID,
        // currentCategoryIDList becomes [3, 7].
        subCategorySelection?.filter { it.isSelected }?.mapNotNull { it.category.epCategoryID }
            ?.let { currentCategoryIDList = it }

        getProducts()
    }

    fun getSelectedSubCategoryIDList(): List<Int>? {
        return subCategorySelection?.filter { it.isSelected }
            ?.mapNotNull { it.category.epCategoryID }
    }

    /**
     * A mutable pair of a subcategory and its checked state.
     */
    private data class CategorySelection(var category: Category, var isSelected: Boolean)

    override fun onCleared() {
        /**
         * Disposes pending requests so that their callbacks no longer write to LiveData after the
         * ViewModel is cleared.
         */
        requestDisposables.clear()
        super.onCleared()
    }

    override fun checkEndOfList(size: Int) {
        delegate.checkEndOfList(size)
    }

    override var previousOffset: Int
        get() = delegate.previousOffset
        set(offset) {
            delegate.previousOffset = offset
        }

    override var totalProductRecord: Int
        get() = delegate.totalProductRecord
        set(totalProductRecord) {
            delegate.totalProductRecord = totalProductRecord
        }

    override val productsLiveData: LiveData<List<ProductVariety>>
        get() = delegate.productsLiveData

    override val moreProductsLiveData: LiveData<List<ProductVariety>>
        get() = delegate.moreProductsLiveData

    override val noMoreProductEvent: LiveData<Void>
        get() = delegate.noMoreProductEvent

    override fun notifyNoMoreProduct() {
        delegate.notifyNoMoreProduct()
    }

    override fun setMoreProductsLiveDataValue(productList: List<ProductVariety>?) {
        delegate.setMoreProductsLiveDataValue(productList)
    }

    override fun setProductsLiveDataValue(productList: List<ProductVariety>?) {
        delegate.setProductsLiveDataValue(productList)
    }
}
