/*
 * Pages through the nearest partner pharmacies for currentDivisionCode and fetches directions
 * between two points. getNearestPartnerPharmacyList keeps an offset and an accumulated list, and
 * publishes each new page as cluster items. An empty page sets isEndLoadMore. Pharmacy request
 * errors go to the inherited errorLiveData, and Rx subscriptions are disposed in onCleared.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.model.google.direction.Directions
import com.zaldezo.patient.mvvm.model.pharmacy.partner.PartnerPharmacyInfoItem
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.repository.GoogleMapsRepository
import com.zaldezo.patient.mvvm.service.repository.PharmacyRepository
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NearestPartnerPharmacyViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Every page loaded since the last fresh fetch builds up here, whereas the LiveData below
     * holds only the latest page.
     */
    private val partnerPharmacyClusterItems = ArrayList<PartnerPharmacyClusterItem>()

    private val _partnerPharmacyClusterItemsLiveData = MutableLiveData<List<PartnerPharmacyClusterItem>>()
    val partnerPharmacyClusterItemsLiveData: LiveData<List<PartnerPharmacyClusterItem>> = _partnerPharmacyClusterItemsLiveData

    private val _directionsLiveData = MutableLiveData<Directions>()
    val directions: LiveData<Directions> = _directionsLiveData

    var isFirstLoadData = true
    var isEndLoadMore = false
    var currentDivisionCode = ""

    private val compositeDisposable = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    private var offset = 0

    /**
     * Pass true to restart from offset 0 with the loading indicator shown; pass false to load the
     * next page after the rows already held, without touching the indicator.
     */
    fun getNearestPartnerPharmacyList(isFetching: Boolean = true) {
        if (isFetching) {
            partnerPharmacyClusterItems.clear()

            // Reset state
            offset = 0
            isEndLoadMore = false
        }

        PharmacyRepository.INSTANCE.getNearestPartnerPharmacyList(LIMIT, offset, currentDivisionCode)
                // 1. Subscribe
                .doOnSubscribe {
                    if (isFetching) isLoadingLiveData.value = true
                }
                // 2. Complete
                .doFinally {
                    if (isFetching) isLoadingLiveData.value = false
                }
                .subscribe({ response ->
                    if (response.success) {
                        val data = response.data as List<PartnerPharmacyInfoItem>
                        // An empty page means nothing is left to load, so isEndLoadMore is set and
                        // neither offset nor the LiveData changes.
                        if (data.isEmpty()) {
                            isEndLoadMore = true
                            return@subscribe
                        }

                        // Offset advances by the rows actually received: with LIMIT 20, a first
                        // page of 20 moves it to 20, and a next page of 7 moves it to 27.
                        offset += data.size
                        val newData = data.map { PartnerPharmacyClusterItem(it) }
                        partnerPharmacyClusterItems.addAll(newData)
                        _partnerPharmacyClusterItemsLiveData.value = newData

                        // Flips to false after the first non-empty page; a fresh fetch does not
                        // set it back.
                        if (isFirstLoadData) {
                            isFirstLoadData = false
                        }
                    } else {
                        errorLiveData.value = ErrorResponse(response)
                    }
                }, { error ->
                    errorLiveData.value = ErrorResponse(error)
                })
            .addTo(compositeDisposable)
    }

    fun getDirections(origin: String, destination: String) {
        GoogleMapsRepository.INSTANCE.getDirections(origin, destination)
            .enqueue(object : Callback<Directions> {
                override fun onResponse(call: Call<Directions>, response: Response<Directions>) {
                    // A missing body, a status other than OK, or onFailure all leave directions
                    // unchanged.
                    val res = response.body() ?: return
                    if (res.status == "OK")
                        _directionsLiveData.value = res
                }

                override fun onFailure(call: Call<Directions>, t: Throwable) {
                }

            })
    }

    /**
     * Returns the page last emitted, not the accumulated list, or an empty list before any page
     * arrives.
     */
    fun getPartnerPharmacyClusteringItems(): List<PartnerPharmacyClusterItem> =
        _partnerPharmacyClusterItemsLiveData.value ?: listOf()

    companion object {
        private const val LIMIT = 20
    }
}
