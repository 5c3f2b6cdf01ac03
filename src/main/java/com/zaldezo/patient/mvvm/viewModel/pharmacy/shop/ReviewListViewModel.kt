/*
 * Loads a product's average rating from PharmacyRepository and exposes it, along with a review
 * total supplied by the caller, as read-only LiveData. getAverageRating subscribes to the
 * repository call and writes either the rating text or an ErrorResponse into the inherited
 * errorLiveData, while setTotalNumberOfReview stores whatever value is pushed in from outside.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.repository.PharmacyRepository
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class ReviewListViewModel(application: Application) : BaseViewModel(application) {
    /**
     * The mutable holders stay private, so only this view model can write values that observers
     * receive.
     */
    private val _averageRatingLiveData by lazy { MutableLiveData<String>() }
    val averageRatingLiveData: LiveData<String> = _averageRatingLiveData

    private val _totalNumberOfReviewLiveData by lazy { MutableLiveData<Int?>() }
    val totalNumberOfReviewLiveData: LiveData<Int?> = _totalNumberOfReviewLiveData

    /**
     * A null productID returns at once, leaving both the rating and errorLiveData unchanged.
     */
    fun getAverageRating(productID: Int?) {
        if (productID == null) {
            return
        } else {
            PharmacyRepository.INSTANCE
                .getPharmacyProductAverageRating(productID)
                .subscribe({ response ->
                    if (response.success) {
                        // A successful response whose data is null shows the EMPTY placeholder
                        // instead of a blank value.
                        _averageRatingLiveData.value = response.data?.toString() ?: EMPTY
                    } else {
                        errorLiveData.value = ErrorResponse(response)
                    }
                }, { e ->
                    e.printStackTrace()
                    errorLiveData.value = ErrorResponse(e)
                })
        }
    }

    fun setTotalNumberOfReview(total: Int?) {
        _totalNumberOfReviewLiveData.value = total
    }

    companion object {
        private const val EMPTY = "--"
    }
}
