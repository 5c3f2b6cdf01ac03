/*
 * Loads pharmacy brands through one of three repository queries and wraps them as selectable
 * items. Every loader ends in initBrandItemList, which fills brandItemList, marks preselected
 * brands, and publishes the list, search bar visibility and reset enablement. brandItemList then
 * stays the source for search filtering, selection and reset. Searching only narrows what is
 * shown, while selection changes mutate the shared Item objects, so selections survive between
 * searches. getCurrentSelectedItemList reads those flags back, and before any load has finished it
 * returns an empty list.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.model.pharmacy.shop.Brand
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.repository.PharmacyRepository
import com.zaldezo.patient.mvvm.ui.adapter.pharmacy.shop.BrandsAdapter.Item
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class FilterViewModel(application: Application) : BaseViewModel(application) {
    companion object {
        /**
         * The search bar shows only when there are strictly more brands than this: 11 brands show
         * it, 10 do not.
         */
        private const val SHOW_SEARCH_BAR_THRESHOLD = 10
    }

    /**
     * This holds the full unfiltered list; the search results published by onSearchInput reuse
     * these same Item instances.
     */
    private var brandItemList = listOf<Item>()

    private val _brandListLiveData by lazy { MutableLiveData<List<Item>>() }
    val brandListLiveData: LiveData<List<Item>> = _brandListLiveData

    private val _shouldShowSearchBarLiveData by lazy { MutableLiveData<Boolean>() }
    val shouldShowSearchBarLiveData: LiveData<Boolean> = _shouldShowSearchBarLiveData

    private val _shouldEnableResetLiveData by lazy { MutableLiveData<Boolean>() }
    val shouldEnableResetLiveData: LiveData<Boolean> = _shouldEnableResetLiveData

    fun getAllBrands(searchPhrase: String?, preSelectedBrandIDList: List<Int>?) {
        isLoadingLiveData().value = true
        PharmacyRepository.INSTANCE.getPharmacyBrands(searchPhrase).subscribe({ response ->
            isLoadingLiveData().value = false
            if (response.success) {
                initBrandItemList(response.data, preSelectedBrandIDList)
            } else {
                errorLiveData.value = ErrorResponse(response)
            }
        }, {
            isLoadingLiveData().value = false
            it.printStackTrace()
            errorLiveData.value = ErrorResponse(it)
        })
    }

    fun getPharmacyBrandsByHotProducts(subCategoryIDList: List<Int>?, preSelectedBrandIDList: List<Int>?) {
        isLoadingLiveData().value = true
        PharmacyRepository.INSTANCE.getAllBrandOfHotProduct(subCategoryIDList).subscribe({ response ->
            isLoadingLiveData().value = false
            if (response.success) {
                initBrandItemList(response.data, preSelectedBrandIDList)
            } else {
                errorLiveData.value = ErrorResponse(response)
            }
        }, {
            isLoadingLiveData().value = false
            it.printStackTrace()
            errorLiveData.value = ErrorResponse(it)
        })
    }

    fun getBrandsByCategories(parentProductCategoryID: Int?, subCategoryIDList: List<Int>?, preSelectedBrandIDList: List<Int>?) {
        // Subcategories take precedence and the parent is then ignored. With no subcategories and
        // parent 5 the query gets [5]; with a null parent as well it gets an empty list.
        val productCategoryIDList = if(subCategoryIDList.isNullOrEmpty()) listOfNotNull(parentProductCategoryID) else subCategoryIDList
        isLoadingLiveData().value = true
        PharmacyRepository.INSTANCE.getPharmacyBrandsByCategories(productCategoryIDList).subscribe({ response ->
            isLoadingLiveData().value = false
            if (response.success) {
                initBrandItemList(response.data, preSelectedBrandIDList)
            } else {
                errorLiveData.value = ErrorResponse(response)
            }
        }, {
            isLoadingLiveData().value = false
            it.printStackTrace()
            errorLiveData.value = ErrorResponse(it)
        })
    }

    private fun initBrandItemList(list: List<Brand>, preSelectedBrandIDList: List<Int>?) {
        brandItemList = list.map {
            Item(it)
        }.toMutableList().also {
            // Brands with a null epBrandID are never preselected, and a null preselection list
            // leaves every item unselected.
            it.forEachIndexed { index, item ->
                if (item.item.epBrandID != null && preSelectedBrandIDList?.contains(item.item.epBrandID) == true) {
                    it[index].isSelected = true
                }
            }
        }
        _brandListLiveData.value = brandItemList
        _shouldShowSearchBarLiveData.value = brandItemList.size > SHOW_SEARCH_BAR_THRESHOLD
        // Reset is enabled whenever preselected IDs were passed, even if none of them matched a
        // loaded brand.
        _shouldEnableResetLiveData.value = !preSelectedBrandIDList.isNullOrEmpty()
    }

    fun onSearchInput(searchPhrase: String?) {
        _brandListLiveData.value = if(searchPhrase.isNullOrEmpty()) {
            brandItemList
        } else {
            // The match is a case-insensitive substring test on the name; brands with a null name
            // never match. A null or empty phrase restores the full list.
            brandItemList.filter { it.item.name?.contains(searchPhrase, true) == true }
        }
    }

    fun onItemSelectionChanged(item: Item, selection: Boolean) {
        // The lookup searches the full list by epBrandID, so items coming from a filtered search
        // result still update the stored flag. A null ID matches the first brand whose ID is also
        // null. The brand list LiveData is not republished here.
        val selectedItem = brandItemList.firstOrNull { it.item.epBrandID == item.item.epBrandID }
        selectedItem?.apply {
            isSelected = selection
        }
        _shouldEnableResetLiveData.value = brandItemList.any { it.isSelected }
    }

    fun clearBrandSelection() {
        brandItemList.forEach {
            if (it.isSelected) {
                it.isSelected = false
            }
        }
        // The full list is republished here, so any active search filter disappears from the
        // display.
        _brandListLiveData.value = brandItemList
        _shouldEnableResetLiveData.value = false
    }

    /**
     * This returns the underlying Brand objects of every selected item, whatever search filter is
     * currently shown.
     */
    fun getCurrentSelectedItemList() = brandItemList.filter { it.isSelected }.map { it.item }
}
