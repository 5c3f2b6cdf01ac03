/*
 * Fetches up to 30 product suggestions for the typed text and exposes them as read-only live data,
 * next to the shared loading and error live data. Each call to search sends its own request, and a
 * null input does nothing.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductVariety
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.repository.PharmacyRepository
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class SearchSuggestionViewModel(application: Application) : BaseViewModel(application) {

    /**
     * The mutable list is private so that only search can write it; observers read it through
     * searchResultsLiveData.
     */
    private val _searchResultsLiveData: MutableLiveData<List<ProductVariety>> by lazy {
        MutableLiveData<List<ProductVariety>>()
    }

    val searchResultsLiveData: LiveData<List<ProductVariety>> = _searchResultsLiveData

    fun search(input: CharSequence?) {

        // A null input skips both the request and the loading flag. An empty string is still sent.
        input?.let {
            isLoadingLiveData.value = true

            PharmacyRepository.INSTANCE
                .searchPharmacyProductsSimple(input.toString(), 30)
                .subscribe({ response ->

                    isLoadingLiveData.value = false

                    if (response.success) {
                        val records = response.data.records
                        // Null or empty records publish an empty list, so a successful response
                        // always delivers a non-null list.
                        _searchResultsLiveData.value =
                            if (records.isNullOrEmpty()) listOf() else records

                    } else {
                        // On a failed response the earlier suggestions stay in place.
                        errorLiveData.value = ErrorResponse(response)
                    }

                }, {
                    isLoadingLiveData.value = false
                    it.printStackTrace()
                    errorLiveData.value = ErrorResponse(it)
                })
        }
    }
}
