/*
 * Loads a pharmacy category's details and pages through its products, narrowing the product query
 * by selected sub-categories and by a sort and brand filter. getProductCategoryDetail must succeed
 * first: it stores the category ID, builds the sub-category selection list and seeds the ID list
 * that every product query uses, and until then getProducts and loadMore do nothing. getProducts
 * restarts from offset zero and replaces the shown products, while loadMore appends, using paging
 * state held by the LoadMoreViewModel delegate. Results, loading state and errors reach the view
 * through LiveData.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.model.pharmacy.shop.Category
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductList
import com.zaldezo.patient.mvvm.model.pharmacy.shop.SelectedFilter
import com.zaldezo.patient.mvvm.model.pharmacy.shop.SortBy
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.repository.PharmacyRepository
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

import io.reactivex.Single

class ProductCategoryViewModel(application: Application) : BaseViewModel(application), LoadMoreViewModel by LoadMoreViewModelDelegate() {
    /**
     * Parent category ID, used as the fallback query target when no sub-category is selected.
     */
    private var categoryID: Int? = null
    private val _categoryDetailLiveData by lazy { MutableLiveData<Category>() }
    val categoryDetailLiveData :LiveData<Category> = _categoryDetailLiveData
    /**
     * IDs sent with every product query; empty until a category detail load succeeds, which keeps
     * getProducts and loadMore from querying.
     */
    private var currentCategoryIDList=  listOf<Int?>()
    private var selectedFilter: SelectedFilter? = null
    /**
     * Null before detail loads or when the response has no sub-categories; selection calls then
     * change nothing and the query stays on the parent.
     */
    private var subCategorySelection:MutableList<CategorySelection>? = null

    fun getProductCategoryDetail(categoryId : Int?, filter: SelectedFilter?){
        categoryId?.let {
            PharmacyRepository.INSTANCE.getPharmacyCategoryDetail(it)
                .subscribe({ response->
                    if(response.success){
                        // Every sub-category starts unselected, so a fresh detail load discards
                        // earlier selections.
                        subCategorySelection = response.data.subCategories?.map { CategorySelection(it,false) }?.toMutableList()
                        this@ProductCategoryViewModel.categoryID = categoryId
                        currentCategoryIDList = listOf(categoryId)
                        _categoryDetailLiveData.value = response.data
                        // When a filter is passed, no products are fetched here, so the first
                        // product load must come from another call such as filterProduct.
                        if(filter == null){
                            getProducts()
                        }
                    }else{
                        errorLiveData.value = ErrorResponse(response)
                    }

                }, {e ->
                    e.printStackTrace()
                    errorLiveData.value = ErrorResponse(e)
                })
        }
    }

    fun filterProduct(filter : SelectedFilter?){
        // Replaces the whole filter; null drops the sort direction and brand constraints from
        // later queries.
        this.selectedFilter = filter
        getProducts()
    }

    /**
     * Page size is fixed at 50; price sorting is requested only when a sort direction is set,
     * otherwise no sort field is sent, and brands without an ID are dropped.
     */
    private fun getPharmacyCategoryProductsObservable(): Single<DataResponse<ProductList>> = PharmacyRepository.INSTANCE.getPharmacyCategoryProducts(currentCategoryIDList.filterNotNull(),50, previousOffset,selectedFilter?.sortingDirection,selectedFilter?.brandList?.mapNotNull { it.epBrandID },if(selectedFilter?.sortingDirection != null) SortBy.PRICE else null )

    private fun getProducts(){
        if(currentCategoryIDList.isNotEmpty()){
            // Resetting the offset makes this load start a new list rather than continue the
            // current one.
            previousOffset = 0
            isLoadingLiveData().postValue(true)
            getPharmacyCategoryProductsObservable().subscribe({response ->
                isLoadingLiveData().postValue(false)
                if(response.success){
                    // A missing total counts as zero records.
                    totalProductRecord = response.data.totalRecord ?: 0
                    response.data.records?.let { products ->
                        setProductsLiveDataValue(products)
                        checkEndOfList(products.size)
                    }
                }else{
                    errorLiveData.value = ErrorResponse(response)
                }
            }, {e ->
                isLoadingLiveData().postValue(false)
                e.printStackTrace()
                errorLiveData.value = ErrorResponse(e)
            })
        }
    }


    override fun loadMore() {
        if(currentCategoryIDList.isNotEmpty()){
            // Set with value here, while getProducts posts it, so this path expects the main
            // thread.
            isLoadingLiveData().value = true
            getPharmacyCategoryProductsObservable().subscribe({response ->
                isLoadingLiveData().value = false
                if(response.success){
                    response.data.records?.let { products ->
                        setMoreProductsLiveDataValue(products)
                        checkEndOfList(products.size)
                    }
                }else{
                    errorLiveData.value = ErrorResponse(response)
                }
            }, {e ->
                isLoadingLiveData().postValue(false)
                e.printStackTrace()
                errorLiveData.value = ErrorResponse(e)
            })
        }
    }

    fun onSubCategorySelected(category: Category, isSelected : Boolean){
        // Matches by Category equality; an unknown category leaves selections unchanged but
        // products are still refetched.
        val index =  subCategorySelection?.indexOfFirst {
            it.category == category
        }

        if (index != null && index >= 0){
            subCategorySelection?.getOrNull(index)?.isSelected = isSelected
        }

       // Example: selecting sub-categories 7 and 9 gives [7, 9]; deselecting both falls back to
       // the parent ID.
       val selectedSubCategory =  subCategorySelection?.filter { it.isSelected }?.mapNotNull { it.category.epCategoryID }

        // Fall back to the parent category when no sub-category is selected
        currentCategoryIDList = (selectedSubCategory.takeIf { !it.isNullOrEmpty() } ?: listOf(categoryID)).filterNotNull()

        getProducts()
    }

    /**
     * Only marks a selection and recomputes the IDs without fetching; it never deselects, so
     * products load on a later getProducts call.
     */
    fun setSubCategorySelected(categoryId: Int){
        val index =  subCategorySelection?.indexOfFirst {
            it.category.epCategoryID == categoryId
        }

        if (index != null && index >= 0){
            subCategorySelection?.getOrNull(index)?.isSelected = true
        }

        val selectedSubCategory =  subCategorySelection?.filter { it.isSelected }?.mapNotNull { it.category.epCategoryID }
        currentCategoryIDList = (selectedSubCategory.takeIf { !it.isNullOrEmpty() } ?: listOf(categoryID)).filterNotNull()
    }

    /**
     * Null when no sub-category list exists, empty when none is selected.
     */
    fun getSelectedSubCategoryIDList() = subCategorySelection?.filter { it.isSelected }?.mapNotNull { it.category.epCategoryID }

    /**
     * Mutable so selection can be toggled in place within subCategorySelection.
     */
    private data class CategorySelection(var category: Category, var isSelected:Boolean)
}
