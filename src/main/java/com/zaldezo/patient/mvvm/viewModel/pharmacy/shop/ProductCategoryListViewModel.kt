/*
 * Loads the pharmacy shop's landing content and exposes it to the UI as read-only LiveData.
 * Construction calls loadData, which starts two independent repository streams: one fills
 * categories, promo banners and the auto-rotate settings, the other fills hot products. Both share
 * the inherited loading flag through a pending-request counter. A failure or an unsuccessful
 * response from either stream is posted to the inherited error LiveData. updateUserLocation runs
 * separately on a coroutine: it sends a location code, then refreshes the globally held user
 * profile.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zaldezo.patient.mvvm.model.pharmacy.shop.Banner
import com.zaldezo.patient.mvvm.model.pharmacy.shop.Category
import com.zaldezo.patient.mvvm.model.pharmacy.shop.PharmacyCategoriesAndBanners
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductList
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductVariety
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.model.user.UserProfile
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.service.repository.PharmacyRepository
import com.zaldezo.patient.mvvm.viewModel.BaseCoroutineViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProductCategoryListViewModel(application: Application) : BaseCoroutineViewModel(application) {

    private val _promoBannersLiveData: MutableLiveData<List<Banner>> by lazy { MutableLiveData() }
    val promoBannersLiveData: LiveData<List<Banner>> = _promoBannersLiveData

    private val _categoriesLiveData: MutableLiveData<List<Category>> by lazy { MutableLiveData() }
    val categoriesLiveData: LiveData<List<Category>> = _categoriesLiveData

    private val _hotProductsLiveData: MutableLiveData<List<ProductVariety>> by lazy { MutableLiveData() }
    val hotProductsLiveData: LiveData<List<ProductVariety>> = _hotProductsLiveData

    /**
     * These defaults stay in use until the categories response supplies a value, and a null field
     * in that response keeps the current value.
     */
    private var _autoRotate: Boolean = true

    /**
     * Counts the repository requests that have started but not yet answered. It is incremented
     * before each subscribe and decremented in both the success and the error callback.
     */
    private var _pendingLoads: Int = 0

    private var _autoRotateTime: Long = 5000

    val autoRotate: Boolean
        get() = _autoRotate

    val autoRotateTime: Long
        get() = _autoRotateTime

    init {
        loadData()
    }

    fun loadData() {
        getData()
        getHotProducts()
    }

    private fun getData() {
        // LiveData.setValue must run on the main thread, so both repository streams have to
        // deliver there. Both calls share this flag, so a count of pending requests keeps it true
        // until both finish.
        _pendingLoads++
        isLoadingLiveData.value = true
        PharmacyRepository.INSTANCE.getPharmacyCategoriesAndBanners().subscribe({
            // Example: with both requests pending the counter is 2. The first reply drops it to 1,
            // so loading stays true; the second drops it to 0, and loading becomes false.
            isLoadingLiveData.value = --_pendingLoads > 0
            if (it.success) {
                // On success the data is cast to PharmacyCategoriesAndBanners, so a payload of
                // another type would throw ClassCastException.
                _categoriesLiveData.value = (it.data as PharmacyCategoriesAndBanners).categories
                _promoBannersLiveData.value = (it.data as PharmacyCategoriesAndBanners).bannerInfos

                (it.data as PharmacyCategoriesAndBanners).autoRotate?.let { serverAutoRotate ->
                    _autoRotate = serverAutoRotate
                }

                (it.data as PharmacyCategoriesAndBanners).autoRotateTime?.let { serverAutoRotateTime ->
                    _autoRotateTime = serverAutoRotateTime.toLong()
                }
            } else {
                // An unsuccessful response still counts as finished, because the counter was
                // already decremented above.
                errorLiveData.value = ErrorResponse(it)
            }
        }, {
            isLoadingLiveData.value = --_pendingLoads > 0
            it.printStackTrace()
            errorLiveData.value = ErrorResponse(it)
        })
    }


    /**
     * Uses the same counter protocol as getData, so the two requests can complete in either order.
     */
    private fun getHotProducts() {
        _pendingLoads++
        isLoadingLiveData.value = true
       PharmacyRepository.INSTANCE.getPharmacyHotProducts().subscribe({
            isLoadingLiveData.value = --_pendingLoads > 0
            if (it.success) {
                // Only the records list is published from the ProductList.
                _hotProductsLiveData.value = (it.data as ProductList).records
            } else {
                errorLiveData.value = ErrorResponse(it)
            }
        }, {
            isLoadingLiveData.value = --_pendingLoads > 0
            it.printStackTrace()
            errorLiveData.value = ErrorResponse(it)
        })
    }

    /**
     * The location update and the profile fetch run one after the other on IOContext, so the fetch
     * starts only after the update call has returned.
     */
    fun updateUserLocation(locationCode: String) {

        launch {
            withContext(IOContext) {
                CommonRepository.instance.updateUserLocation(locationCode)
            }
            withContext(IOContext) {
                CommonRepository.instance.getUserProfileSuspend(
                    JioAppPreferences.INSTANCE.getUserId(),
                )
            }.apply {
                // An unsuccessful result or a null profile leaves the global profile unchanged,
                // and nothing is posted to errorLiveData here, unlike in the loading paths.
                if (this.success) {
                    (this.data as UserProfile?)?.let {
                        JioGlobalVariables.INSTANCE.setUserProfile(it)
                    }
                }
            }
        }
    }

}
